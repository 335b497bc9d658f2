/*
 * Pairs a PayParam with the two per-order counters kept in the orders table, state and checkTimes;
 * OrderDao.update writes only these two, and query fills all three from a row.
 */
package com.quadelix.inner.database;

import com.ralvilia.gamesdk.PayParam;

public class PayParamWrapper {
    /**
     * 封装的支付参数
     */
    private PayParam payParam;
    /**
     * 数据库使用到的状态
     */
    private int state;
    /**
     * 数据库使用的检测次数
     */
    private int checkTimes;

    public PayParamWrapper(PayParam payParam, int state, int checkTimes) {
        this.payParam = payParam;
        this.state = state;
        this.checkTimes = checkTimes;
    }

    public int getCheckTimes() {
        return checkTimes;
    }

    public PayParam getPayParam() {
        return payParam;
    }

    public int getState() {
        return state;
    }

    /**
     * Setters change only this object; the row changes only when the wrapper is passed to
     * OrderDao.update.
     */
    public void setCheckTimes(int checkTimes) {
        this.checkTimes = checkTimes;
    }

    public void setState(int state) {
        this.state = state;
    }
}
