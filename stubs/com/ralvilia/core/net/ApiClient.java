// Stand-in for the maker's core library: an asynchronous form POST through OkHttp, honouring the
// sdk.server setting as HttpConnectionUtil does.
package com.ralvilia.core.net;

import android.content.Context;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ApiClient {
    private static final OkHttpClient client = new OkHttpClient();

    public ApiClient(Context context) {
    }

    public void post(String url, Map params, ApiCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Object o : params.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            form.add(String.valueOf(entry.getKey()), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        Request request = new Request.Builder().url(HttpConnectionUtil.resolve(url)).post(form.build()).build();
        client.newCall(request).enqueue(callback);
    }
}
