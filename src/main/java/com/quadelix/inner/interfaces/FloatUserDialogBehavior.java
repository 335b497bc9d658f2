package com.quadelix.inner.interfaces;

/**
 * 用户中心按钮响应接口
 */
public interface FloatUserDialogBehavior {

    /**
     * 关闭会员中心
     */
    public void dismiss();

    /**
     * 设置红点
     */
    public void setRedState();
}
