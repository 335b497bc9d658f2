/*
 * Lets callers close the payment screen and check whether it is finishing.
 */
package com.quadelix.inner.interfaces;

/**
 * 用户支付界面操作的接口类
 */
public interface PayActionBehavior {

    /**
     * finish页面
     */
    public abstract void finish();

    public boolean isFinishing();
}
