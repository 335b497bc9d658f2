/*
 * A singleton holding the SDK's UI entry points. startUI maps a LOGIN_TYPE to one plugin activity
 * and starts it through DLPluginManager. doLoadingInit and doLoadingReg call ControlCenter's login
 * service on a new thread and post the outcome back through ControlCenter.runOnMainThread; the
 * login variants hand their fields to a LoadingLoginDialog on the main thread. Open screens are
 * tracked by ActivityManager, which the register flow, closeSDKUI and isShowingDialog use.
 */
package com.quadelix.inner.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ralvilia.core.net.HttpResultData;
import com.ralvilia.dynamicload.internal.DLIntent;
import com.ralvilia.dynamicload.internal.DLPluginManager;
import com.quadelix.inner.base.BaseInfo;
import com.quadelix.inner.interfaces.FloatUserDialogBehavior;
import com.quadelix.inner.interfaces.IDVerifyActionBehavior;
import com.quadelix.inner.interfaces.PayActionBehavior;
import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.maneger.ActivityManager;
import com.quadelix.inner.maneger.UploadInfoManager;
import com.quadelix.inner.service.GameConfig;
import com.quadelix.inner.ui.activity.AccountLoginActivity;
import com.quadelix.inner.ui.activity.ExitActivity;
import com.quadelix.inner.ui.activity.IDVerifyForceActivity;
import com.quadelix.inner.ui.activity.PhoneLoginActivity;
import com.quadelix.inner.ui.activity.RegActivity;
import com.quadelix.inner.ui.activity.RegSuccessActivity;
import com.quadelix.inner.ui.activity.UpdateActivity;
import com.quadelix.inner.ui.activity.VipServiceActivity;
import com.quadelix.inner.ui.activity.WechatLoginActivity;
import com.quadelix.inner.ui.floatmenu.FloatWindowService;
import com.quadelix.inner.ui.loading.LoadingBase;
import com.quadelix.inner.ui.loading.LoadingLoginDialog;
import com.quadelix.inner.ui.loading.LoadingPayDialog;
import com.quadelix.inner.utils.AccountVerifyManager;
import com.quadelix.inner.utils.Constants;
import com.quadelix.inner.utils.PluginCommonFunctionUtils;
import com.quadelix.inner.utils.UiUtil;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Opens the SDK's screens and runs the loading flows of init, login and register.
 */
public class ControlUI {

    /**
     * EXIST opens the exit screen; LOGIN and PHONE_LOGIN both go to startUI's default branch.
     */
    public enum LOGIN_TYPE {
        LOGIN, ACCOUNT_LOGIN, PHONE_LOGIN, WECHAT_LOGIN, REG_RANDOM, ID_VERIFICATION_FORCE, VIP_SERVICE, EXIST, APP_DOWNLOAD
    }

    public enum WEB_TYPE {
        USER_AGREEMENT, PRIVACY_AGREEMENT
    }

    private static final ControlUI instance = new ControlUI();
    /**
     * Only stored here: setHandler sets it, getHandler returns it, and no other method of this
     * class reads it.
     */
    private static Handler handler;
    /**
     * One SecureRandom is shared by every randomText call for the generated account and password.
     */
    private final SecureRandom random = new SecureRandom();

    public FloatUserDialogBehavior mFloatUserDialog;
    public IDVerifyActionBehavior mVerifyActionBehavior;
    /**
     * Set from outside; dismissPayDialog finishes it when present and not already finishing.
     */
    public PayActionBehavior mPayActionBehavior;

    public static ControlUI getInstance() {
        return instance;
    }

    public static void setHandler(Handler h) {
        handler = h;
    }

    public static Handler getHandler() {
        return handler;
    }

    public void startUI(Context context, LOGIN_TYPE type) {
        startUI(context, type, null);
    }

    public void startUI(Context context, LOGIN_TYPE type, Bundle bundle) {
        // A null context, as doLoadingLogin passes, falls back to ControlCenter's current
        // activity.
        if (context == null) {
            context = ControlCenter.getInstance().getmContext();
        }
        Class<?> screen;
        switch (type) {
            case ACCOUNT_LOGIN:
                screen = AccountLoginActivity.class;
                break;
            case WECHAT_LOGIN:
                screen = WechatLoginActivity.class;
                break;
            case REG_RANDOM:
                screen = RegActivity.class;
                // Any bundle passed in is replaced. The account is sh plus eight digits, such as
                // sh04718263, and the password is eight characters from an alphabet without l, o,
                // 0 or 1.
                bundle = new Bundle();
                bundle.putString("account", "sh" + randomText("0123456789", 8));
                bundle.putString("pwd", randomText("abcdefghijkmnpqrstuvwxyz23456789", 8));
                break;
            case ID_VERIFICATION_FORCE:
                screen = IDVerifyForceActivity.class;
                break;
            case VIP_SERVICE:
                screen = VipServiceActivity.class;
                break;
            case EXIST:
                screen = ExitActivity.class;
                break;
            case APP_DOWNLOAD:
                screen = UpdateActivity.class;
                break;
            default:
                // LOGIN and PHONE_LOGIN: the phone screen is the entry, linking to account and register.
                screen = PhoneLoginActivity.class;
                break;
        }
        // Screens start as plugin activities of ControlCenter.mPluginPackageName through
        // DLPluginManager, not through a plain startActivity.
        DLIntent intent = new DLIntent(ControlCenter.mPluginPackageName, screen);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        DLPluginManager.getInstance(context).startPluginActivity(context, intent);
    }

    /**
     * Each character is drawn on its own, uniformly from chars. A length of 0 gives an empty
     * string, and an empty chars makes nextInt throw IllegalArgumentException.
     */
    private String randomText(String chars, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /**
     * Fills the device and account fields, then asks the service for init on a worker thread.
     */
    public void doLoadingInit(final BaseInfo baseInfo, Context context, String appId, String appKey) {
        baseInfo.gChannnel = GameConfig.getChannel(context);
        baseInfo.UUID = PluginCommonFunctionUtils.getStringKeyForValue(context, "sh_udid");
        // The id is made once and saved under sh_udid, so later launches reuse the same value.
        if (TextUtils.isEmpty(baseInfo.UUID)) {
            baseInfo.UUID = UUID.randomUUID().toString();
            PluginCommonFunctionUtils.setSharePreferences(context, "sh_udid", baseInfo.UUID);
        }
        baseInfo.loginList = PluginCommonFunctionUtils.get_loginList(context);
        if (!baseInfo.loginList.isEmpty()) {
            // The last entry of the saved list becomes the current login; with an empty list the
            // existing login object stays.
            baseInfo.login = baseInfo.loginList.get(baseInfo.loginList.size() - 1);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ControlCenter center = ControlCenter.getInstance();
                // Success is judged by reference. If init() leaves the same result object in
                // place, null included, the failure path reports -1; any new object counts as
                // success, whatever it holds.
                final Object before = center.getmInitResult();
                center.getmLoginService().init();
                // setInitOK and the callbacks run on the main thread, after the blocking init call
                // has returned on this worker.
                center.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (center.getmInitResult() != before) {
                            center.setInitOK();
                            center.onInit();
                        } else {
                            center.onResult(-1, "初始化失败");
                        }
                    }
                });
            }
        }).start();
    }

    public void doLoadingLogin(final String account, final String password) {
        // With no account, the login screen opens instead of a loading dialog.
        if (TextUtils.isEmpty(account)) {
            startUI(null, LOGIN_TYPE.LOGIN);
            return;
        }
        showLogin(account, password, 0);
    }

    public void doLoadingLoginMobile(String phone, String code) {
        showLogin(phone, code, 1);
    }

    public void doLoadingLoginWechat(String wxCode) {
        showLogin("", wxCode, 2);
    }

    /**
     * loginType 0 means account and password, 1 phone and code, and 2 a WeChat code with an empty
     * account. The dialog is built inside the posted runnable because it touches views.
     */
    private void showLogin(final String account, final String password, final int loginType) {
        ControlCenter.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                new LoadingLoginDialog(ControlCenter.getInstance().getmContext(), account, password, loginType).show();
            }
        });
    }

    /**
     * Registers on a worker thread; on success opens the screen that shows the new account and then
     * logs in with it, on failure reports -7.
     */
    public void doLoadingReg(final String account, final String password) {
        // The loading dialog is built and shown on the calling thread before the worker starts, so
        // this needs the main thread and a live activity from ControlCenter.
        final Activity context = ControlCenter.getInstance().getmContext();
        final Dialog loading = new LoadingBase(context, account, "正在注册...");
        loading.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResultData result = ControlCenter.getInstance().getmLoginService().register(account, password);
                // Success needs a result, a state object and code 1. optInt gives 0 for a missing
                // code, so that case counts as failure.
                final boolean ok = result != null && result.state != null && result.state.optInt("code") == 1;
                if (ok) {
                    BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
                    // The login list, register count and upload are all done on the worker before
                    // the UI step is posted, so the success screen opens only after the list is
                    // saved.
                    ControlCenter.getInstance().mAccount = account;
                    PluginCommonFunctionUtils.update_loginList(context, baseInfo.loginList, account, password);
                    AccountVerifyManager.saveRegisterTimes(context, account);
                    UploadInfoManager.getInstance().register(context, result.toString());
                }
                ControlCenter.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        if (ok) {
                            // Open SDK screens close first; then the success screen receives the
                            // new account and password as extras.
                            ActivityManager.finishActivity();
                            DLIntent intent = new DLIntent(ControlCenter.mPluginPackageName, RegSuccessActivity.class);
                            intent.putExtra("account", account);
                            intent.putExtra("password", password);
                            DLPluginManager.getInstance(context).startPluginActivity(context, intent);
                        } else {
                            // When a state came back, its msg is shown even if it is empty; the
                            // fixed text is used only when there is no result or no state.
                            String msg = result != null && result.state != null ? result.state.optString("msg") : "注册失败";
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            ControlCenter.getInstance().onResult(-7, msg);
                        }
                    }
                });
            }
        }).start();
    }

    public void closeSDKUI() {
        ActivityManager.finishActivity();
        // The progress dialog is hidden only while ControlCenter still has an activity.
        if (ControlCenter.getInstance().getmContext() != null) {
            UiUtil.hideProgressDialog(ControlCenter.getInstance().getmContext());
        }
    }

    public boolean isShowingDialog() {
        return ActivityManager.hasActivity();
    }

    public void dismissPayDialog() {
        LoadingPayDialog loading = LoadingPayDialog.getInstance();
        // getInstance may return null when no pay dialog exists, so the dialog and the pay screen
        // are each checked before closing.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        if (mPayActionBehavior != null && !mPayActionBehavior.isFinishing()) {
            mPayActionBehavior.finish();
        }
    }

    /**
     * WeChat H5 pay: the pay page in a WebView sent with its Referer; the weixin:// address it moves
     * to is handed to WeChat.
     */
    public void WXPay(String payURL, String referer) {
        final Activity context = ControlCenter.getInstance().getmContext();
        final Dialog dialog = new Dialog(context);
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("weixin://")) {
                    dialog.dismiss();
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        ControlCenter.getInstance().onResult(-3, "启动微信支付出错");
                    }
                    return true;
                }
                // Any other address loads in the WebView as usual.
                return false;
            }
        });
        dialog.setContentView(webView);
        dialog.show();
        // Any loading pay dialog and pay screen close once the web dialog is up.
        dismissPayDialog();
        Map<String, String> headers = new HashMap<String, String>();
        // An empty or null referer falls back to Constants.WX_REFER_URL.
        headers.put("Referer", TextUtils.isEmpty(referer) ? Constants.WX_REFER_URL : referer);
        webView.loadUrl(payURL, headers);
    }

    public boolean bindPluginService(Context context, ServiceConnection connection) {
        try {
            DLIntent intent = new DLIntent(ControlCenter.mPluginPackageName, FloatWindowService.class);
            DLPluginManager.getInstance(context).bindPluginService(context, intent, connection, Context.BIND_AUTO_CREATE);
            return true;
        } catch (Exception e) {
            LogUtil.e("bindPluginService " + e);
            return false;
        }
    }
}
