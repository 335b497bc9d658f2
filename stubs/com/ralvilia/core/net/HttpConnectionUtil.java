// Stand-in for the maker's core library: blocking form POST and GET over HttpURLConnection, run on
// a worker thread so that callers on the UI thread may wait for them. When the system property
// sdk.server (e.g. http://127.0.0.1:8080) is set, every request goes to that origin, path kept.
package com.ralvilia.core.net;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class HttpConnectionUtil {
    private static final HttpConnectionUtil http = new HttpConnectionUtil();

    public static HttpConnectionUtil getHttp() {
        return http;
    }

    /** The URL with its origin replaced by the sdk.server setting, when that is set. */
    public static String resolve(String url) {
        String server = System.getProperty("sdk.server", "");
        if (server.isEmpty() || url == null) {
            return url;
        }
        try {
            URL u = new URL(url);
            String file = u.getFile().isEmpty() ? "/" : u.getFile();
            return server.replaceAll("/+$", "") + file;
        } catch (Exception e) {
            return url;
        }
    }

    public static String encodeForm(Map params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Object o : params.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        return sb.toString();
    }

    public String postRequset(final String url, final Map params) {
        return run(url, params, true);
    }

    public static String httpGet(String url, Map params) {
        try {
            String query = encodeForm(params);
            return http.run(query.isEmpty() ? url : url + "?" + query, null, false);
        } catch (Exception e) {
            return failure(e);
        }
    }

    private String run(final String url, final Map params, final boolean post) {
        FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                HttpURLConnection conn = (HttpURLConnection) new URL(resolve(url)).openConnection();
                try {
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    if (post) {
                        byte[] body = encodeForm(params).getBytes("UTF-8");
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = conn.getOutputStream();
                        out.write(body);
                        out.close();
                    }
                    if (conn.getResponseCode() != 200) {
                        return null;
                    }
                    return readAll(conn.getInputStream());
                } finally {
                    conn.disconnect();
                }
            }
        });
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            return failure(e.getCause() != null ? e.getCause() : e);
        }
    }

    static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        in.close();
        return out.toString("UTF-8");
    }

    private static String failure(Throwable e) {
        try {
            JSONObject state = new JSONObject().put("code", -1).put("msg", "" + e);
            return new JSONObject().put("state", state).toString();
        } catch (Exception ignored) {
            return null;
        }
    }
}
