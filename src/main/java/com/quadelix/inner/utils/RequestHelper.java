/*
 * Builds the parameter maps for the SDK's network calls and sends them. buildCommonParams copies
 * the caller's entries into a key-sorted map and then adds device, app and SDK fields taken from
 * ControlCenter's BaseInfo and InitInfo. buildSignedParams and httpPostEncrypted pass that map
 * through ParamEncryptor, choosing the method by login state, and then add the short fields from
 * buildStatParams. httpGet appends its parameters as a query string and runs the request on a new
 * thread while the caller waits for the result.
 */
package com.quadelix.inner.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.WebSettings;

import com.ralvilia.core.net.HttpConnectionUtil;
import com.quadelix.inner.base.BaseInfo;
import com.quadelix.inner.base.InitInfo;
import com.quadelix.inner.encrypt.ParamEncryptor;
import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.platform.ControlCenter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;

/**
 * 请求封装类
 * 提供sdk插件，统一的网络访问接口
 *
 */
public class RequestHelper {
    private static RequestHelper instance;
    /**
     * Lazily creates the single shared instance, with a second null check inside the class lock so
     * that concurrent first calls create only one.
     */
    public static  RequestHelper getInstance(){
        if (instance == null){
            synchronized (RequestHelper.class){
                if (instance == null){
                    instance = new RequestHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 构建公共参数
     * @param params 其他参数
     */
    public Map buildCommonParams(Map<String, String> params){
        // Keys iterate in sorted order, and the caller's entries go in first, so any caller key
        // that matches a common field below is overwritten.
        Map publicParams = new TreeMap();
        if (params != null){
            publicParams.putAll(params);
        }
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        final Context context = ControlCenter.getInstance().getmContext();
        InitInfo initInfo = InitInfo.getInstance();


        String ua;
        // Any Throwable from the WebView user-agent lookup falls back to the JVM's http.agent
        // property, which may itself be null.
        try {
            ua = WebSettings.getDefaultUserAgent(context);
        } catch (Throwable t) {
            ua = System.getProperty("http.agent");
        }

        // Reads the static EmulatorDetector flag and turns it into 1 or 0, which is sent below as
        // a string.
        int simulator_flag = EmulatorDetector.isEmulator ? 1 : 0;

        publicParams.put("appid", baseInfo.gAppId);
        publicParams.put("packageName", baseInfo.packageName);
        publicParams.put("chnId","0");
        publicParams.put("oaid", baseInfo.oaId);
        publicParams.put("imei", baseInfo.gIMSI1);
        publicParams.put("udid", baseInfo.UUID);
        publicParams.put("androidId", baseInfo.androidId);
        publicParams.put("manufacturer", initInfo.getManufacturer());
        publicParams.put("phoneModel", initInfo.getModel());
        publicParams.put("osVersion", Build.VERSION.SDK_INT+"");
        publicParams.put("sdkVersion", baseInfo.sdkVersion);
        publicParams.put("gameVersion", baseInfo.gameVer);
        publicParams.put("ua", ua);
        publicParams.put("channel", baseInfo.gChannnel);
        publicParams.put("is_emulator",  simulator_flag+""); // 1是模拟器，0是实体机
        publicParams.put("device", "2"); // 安卓=2
        publicParams.put("ext","");

        //获取应用版本
        PackageManager manager = context.getPackageManager();
        // If the app's own package can't be found, the two version keys are left out of the map
        // rather than set to empty values.
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            publicParams.put("appVersionName", info.versionName);
            publicParams.put("appVersionCode", info.versionCode+"");
        } catch (PackageManager.NameNotFoundException e) {

        }

        return publicParams;
    }

    /**
     * 构建统计参数
     * @param params 其他参数
     */
    public Map buildStatParams(Map params){
        // Same merge rule as the common map: the fixed keys a, v, g, e and y replace any caller
        // entries with those names.
        Map statParams = new TreeMap();
        if (params != null){
            statParams.putAll(params);
        }
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        statParams.put("a", baseInfo.gAppId);
        statParams.put("v", baseInfo.sdkVersion);
        statParams.put("g", baseInfo.gameVer);
        statParams.put("e", "2");  // 2 Android
        statParams.put("y", "1");

        return statParams;
    }

    /**
     * 构建签名参数
     * @param params 其他参数
     */
    public Map buildSignedParams(Map<String, String> params){
        // The stat fields are added only after encryption, so they are not passed through
        // ParamEncryptor.
        Map publicParams = buildCommonParams(params);
        // Logged-in requests use encryptParamsOptionalEncode with false; otherwise encryptData is
        // used.
        if (ControlCenter.getInstance().isLogin()){
            publicParams = ParamEncryptor.encryptParamsOptionalEncode(publicParams, false);
        }else{
            publicParams = ParamEncryptor.encryptData(publicParams);
        }

        return  buildStatParams(publicParams);
    }

    /**
     * 发起HTTP get请求,同步方式
     */
    public String httpGet(String url, final Map<String, String> params){
      //构建参数
        if (params!=null && params.size() > 0){
            // Builds the query in the map's iteration order, with each value URL-encoded, '&'
            // between pairs and none after the last. For example, {a=1, b=x y} gives
            // url?a=1&b=x+y.
            url += "?";
            Iterator<String> iterator = params.keySet().iterator();

            while(iterator.hasNext()){
                String key = iterator.next();
                if(iterator.hasNext()){
                    url+=key + "=" + URLEncoder.encode(String.valueOf(params.get(key))) + "&";
                }else{
                    url+=key + "=" + URLEncoder.encode(String.valueOf(params.get(key)));
                }
            }
        }

        // Copied into final locals so the anonymous Callable below can capture them.
        final String requestUrl = url;
        final StringBuilder b = new StringBuilder();


        // The connection is opened on a separate thread, but task.get() below blocks the caller
        // until it finishes, so the method still behaves synchronously.
        FutureTask<String> task = new FutureTask<String>(new Callable<String>() {

            @Override
            public String call() throws Exception {
                HttpURLConnection conn = null;
                InputStreamReader in = null;
                String response = null;
                try {
                    URL url = new URL(requestUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    // Any status other than 200 leaves response null, so the caller gets null;
                    // only an exception produces the JSON error body.
                    if (conn.getResponseCode() == 200) {
                        in = new InputStreamReader(conn.getInputStream());
                        BufferedReader buffer = new BufferedReader(in);
                        String inputLine = null;
                        while ((inputLine = buffer.readLine()) != null) {
                            b.append(inputLine);
                        }
                        response = b.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("Exception:"+e);
                    // The error result has the shape {"msg":"...","state":{"code":-1}} and is
                    // returned in place of the exception.
                    JSONObject result = new JSONObject();
                    JSONObject state = new JSONObject();
                    state.put("code",-1);
                    result.put("msg","連接服務器失敗:"+e);
                    result.put("state",state);
                    return result.toString();

                } finally {
                    // The finally block still runs after the catch block returns, so the
                    // connection is always disconnected and the reader closed.
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                LogUtil.e("result:"+response);
                return response;
            }
        });

        new Thread(task).start();

        // If get() throws, for example when the waiting thread is interrupted, null is returned.
        String result = null;
        try {
            result = task.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.e("get result:"+result);

        return result;


    }

    /**
     * 发起加密请求
     */
    public String httpPostEncrypted(String url, final Map<String, String> params){
        // Same pipeline as buildSignedParams, except that logged-in requests use encryptParams.
        final Map publicParams = buildCommonParams(params);
        Map encryptedParams;

        LogUtil.d("zwEncryp url = "+url);

        if (ControlCenter.getInstance().isLogin()){
            encryptedParams = ParamEncryptor.encryptParams(publicParams);
        }else{
            encryptedParams = ParamEncryptor.encryptData(publicParams);
        }

        encryptedParams = buildStatParams(encryptedParams);

        // The raw response body is posted back through decryptData, and the decrypted text is what
        // the caller receives.
        String response = HttpConnectionUtil.getHttp().postRequset(url, encryptedParams);

        String dataDecrypt = ParamEncryptor.decryptData(response);
        LogUtil.i("zwPost dataDecrypt url = "+url+" resuleStr = "+response + " decryptResult = "+dataDecrypt);

        return dataDecrypt;

    }


}
