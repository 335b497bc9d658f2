/*
 * Runs a TaskCallback on an AsyncTask: onStart before the background work, fetchData on a worker
 * thread, onProgress for published progress, and onFinish with the fetched HttpResultData once
 * work completes.
 */
package com.quadelix.inner.utils.task;

import android.os.AsyncTask;

import com.ralvilia.core.net.HttpResultData;

public class CallbackTask extends AsyncTask<Void, Integer, HttpResultData> {
    private final TaskCallback callback;

    public CallbackTask(TaskCallback call) {
        callback = call;
    }

    @Override
    protected HttpResultData doInBackground(Void... params) {
        return callback.fetchData();
    }

    @Override
    protected void onPostExecute(HttpResultData res) {
        callback.onFinish(res);
        super.onPostExecute(res);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Only the first published value is forwarded, so publishing with no values would fail on
        // index zero.
        callback.onProgress(values[0]);
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }
}
