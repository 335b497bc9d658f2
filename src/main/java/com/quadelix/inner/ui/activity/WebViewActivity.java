/*
 * Shows a page in a full-screen WebView built in code, taking the URL and a type from the intent
 * extras and finishing at once if they cannot be read. For type "userAgreement", the user name,
 * session token, app id and a signature are sent as a POST body. Any other type sends user, game,
 * device and role fields as a query string, loaded through a main-thread handler. Every link
 * navigation stays inside the WebView, and a JavaScript bridge lets the page close the activity or
 * set the floating window's red-dot state. Back steps through page history before finishing.
 */
package com.quadelix.inner.ui.activity;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.quadelix.inner.base.BaseInfo;
import com.quadelix.inner.base.GameRoleInfo;
import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.maneger.FloatWindowManager;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.utils.PluginCommonFunctionUtils;

public class WebViewActivity extends BaseActivity {
    private WebView webView;
    /**
     * Selects the POST branch or the query-string branch in webPost.
     */
    private String type = "";
    private BaseInfo baseInfo;
    /**
     * Built in webPost and kept as a field, so the posted runnable reads the finished string.
     */
    private String query = "";

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        }else
            finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle param = null;
        String url = "";
        try {
            param = this.getIntent().getExtras();
        } catch (Exception e) {
            finish();
            return;
        }
        // With no extras there is no URL to load, so the activity finishes before any view is
        // built.
        if(param == null) {
            finish();
            return;
        }

        try {
            // getString returns null for a missing key instead of throwing. A null type falls
            // through to the query-string branch because TextUtils.isEmpty(null) is true.
            url = param.getString("url");
            type = param.getString("type");
        } catch (Exception e) {
            finish();
            return;
        }

        // Must run before setContentView; Android throws if a window feature is requested after
        // content is set.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout container = new LinearLayout(that);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        container.setOrientation(LinearLayout.VERTICAL);
        super.setContentView(container, containerParams);
        webView = new WebView(that);
        webView.setLongClickable(true);
        // Consuming every long press stops the WebView's text selection and context menu.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // The params object already passed to setContentView is reused. Weight 1 makes the WebView
        // fill the vertical container.
        containerParams.weight = 1;
        webView.setVisibility(View.VISIBLE);
        container.addView(webView, containerParams);
        /* 设置必要的webview属性*/
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setSupportMultipleWindows(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                LogUtil.i("");
                return super.onJsAlert(view, url, message, result);
            }
        });

        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are a per-WebView setting that exists only from API 21.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        // webPost dereferences baseInfo and its loginResult, so both must be set before this
        // activity is opened.
        baseInfo = ControlCenter.getInstance().getBaseInfo();
        webView.setVerticalScrollbarOverlay(true);
        webView.setWebViewClient(new MyWebViewClient());
        webView.addJavascriptInterface(new JSInterface(), "");
        webPost(url);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("");
        if(webView!= null) {
            // Child views are removed before destroy, and any error from destroy is swallowed so
            // teardown cannot crash onDestroy.
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable e) {

            }
            webView = null;
        }
    }

    protected void webPost(final String url) {
        String userName = baseInfo.loginResult.getUser_name();
        String appId = baseInfo.gAppId;
        String uuid = baseInfo.UUID;

        String token = baseInfo.gSessionId;

        GameRoleInfo extraData = baseInfo.extraData;
        // Falls back to "0" when there is no role info or its role id is empty.
        String roleId = extraData != null && !TextUtils.isEmpty(extraData.getRoleId())? baseInfo.extraData.getRoleId() :"0";//角色ID

            // The form body starts with "&" and is encoded with getBytes, which uses UTF-8 by
            // default on Android. Only the user name is URI-encoded.
            if (!TextUtils.isEmpty(type) && type.equals("userAgreement")) {
                query = "&username=" + Uri.encode(userName)
                        + "" + token + "&appid=" + appId
                        + "&sign=" + PluginCommonFunctionUtils.getSignFloat(type, userName, token);
                webView.postUrl(url, query.getBytes());
            } else {

                // The query starts with "?", so url is expected to carry no query of its own. For
                // example, ".../page" becomes ".../page?uname=a&game_id=1&uuid=u&role_id=0".
                query = "?uname=" + Uri.encode(userName) + "&game_id=" + appId + "&uuid=" + uuid
                        + "&role_id=" + roleId;
                // The load is posted to the main looper, so it runs after onCreate returns.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable(){
                    public void run(){
                        webView.loadUrl(url + query);
                    }
                });
            }
        LogUtil.d(url);

    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // Every URL is loaded in the same view and true is returned, so links never leave for
            // an external browser.
            view.loadUrl(url);
            return true;
        }


    }

    public class JSInterface {

        @JavascriptInterface
        public void apkCloseView() {
            LogUtil.i("apkCloseView");
            finish();
        }

        @JavascriptInterface
        public void apkCheckRedState(final boolean showRedPoint) {
            Log.i("gameSDK", "apkCheckRedState:" + showRedPoint);
            // The red-dot flag and the floating-window refresh are moved onto the UI thread,
            // because the floating window is a view.
            WebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ControlCenter.getInstance().getBaseInfo().showRedPoint = showRedPoint;
                    FloatWindowManager.getInstance().updateRedPoint();


                }
            });
        }
    }
}
