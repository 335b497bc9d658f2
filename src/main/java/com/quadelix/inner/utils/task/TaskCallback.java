/*
 * Hooks that CallbackTask calls: start, progress, fetch off the UI thread, then finish.
 */
package com.quadelix.inner.utils.task;

import com.ralvilia.core.net.HttpResultData;

public interface TaskCallback {
    void onStart();
    void onProgress(int progress);
    HttpResultData fetchData();
    void onFinish(HttpResultData resultData);
}
