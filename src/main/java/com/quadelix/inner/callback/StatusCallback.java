/*
 * Two-outcome callback: one method signals readiness, the other a failure.
 */
package com.quadelix.inner.callback;

/**
 * @desc: 回调接口
 */
public interface StatusCallback {
    void onReady();

    void onFailed();
}
