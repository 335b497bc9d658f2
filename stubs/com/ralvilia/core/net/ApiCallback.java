// Stand-in for the maker's core library: an OkHttp callback that sends 2xx answers to
// handleSuccess and the others to handleHttpError.
package com.ralvilia.core.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class ApiCallback implements Callback {

    protected abstract void handleSuccess(Response response) throws Exception;

    protected void handleHttpError(Response response) {
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (response.isSuccessful()) {
                handleSuccess(response);
            } else {
                handleHttpError(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            response.close();
        }
    }
}
