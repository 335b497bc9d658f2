/*
 * Mutable pair of int counts, coin and point, each zero until its setter is called.
 */
package com.quadelix.inner.bean;

public class YouBiBalanceBean {
    private int coin;
    private int point;

    public int getCoin() {
        return coin;
    }

    public int getPoint() {
        return point;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
