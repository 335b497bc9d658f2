/*
 * Contract for closing the verification page and checking whether it is finishing.
 */
package com.quadelix.inner.interfaces;

/**
 * 实名制认证操作的接口
 */
    public interface IDVerifyActionBehavior {
        /**
         * 关闭认证页面
         */
        public abstract void finish();

        public boolean isFinishing();
    }
