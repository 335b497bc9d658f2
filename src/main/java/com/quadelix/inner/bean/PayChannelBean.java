/*
 * Holds one payment channel's type, name, order and recommend values, and sorts channels by order.
 */
package com.quadelix.inner.bean;

public class PayChannelBean implements Comparable<PayChannelBean>{
    String type;
    String name;
    int order;
    int recommend;

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public int getRecommend() {
        return recommend;
    }

    public String getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int compareTo(PayChannelBean o) {
        // Subtracts this order from the other's, giving a descending sort: orders 2 and 5 yield 5
        // - 2 = 3, so order 5 comes first.
        return o.getOrder() - this.getOrder();
    }
}
