/*
 * Callback contract a holder implements so its red point can be refreshed.
 */
package com.quadelix.inner.callback;

public interface IRedPointUpdateCallback {
    /**
     * 更新红点接口
     */
    void updateRedPoint();
}
