/*
 * Runs a login behind a loading dialog. The constructor makes loginHandler the handler held by
 * ControlUI and starts LoginThread at once. Based on loginType, the thread calls the account,
 * mobile or WeChat login service, fills a LoginResult into the shared BaseInfo, saves preferences,
 * and then sends the server code as a message. Code 1 makes the handler greet the user, report the
 * result, upload login info and finish the activity. Any other code dismisses the dialog and
 * reports -2 with errorMessage. The thread writes errorMessage and BaseInfo before it sends, which
 * is how the handler reads them.
 */
package com.quadelix.inner.ui.loading;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvilia.core.net.HttpResultData;
import com.ralvilia.core.utils.MD5;
import com.ralvilia.gamesdk.LoginResult;
import com.quadelix.inner.base.BaseInfo;
import com.quadelix.inner.base.LoginInfo;
import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.maneger.ActivityManager;
import com.quadelix.inner.maneger.UploadInfoManager;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.platform.ControlUI;
import com.quadelix.inner.utils.AccountVerifyManager;
import com.quadelix.inner.utils.Constants;
import com.quadelix.inner.utils.PluginCommonFunctionUtils;

public class LoadingLoginDialog extends LoadingBase {
    private Context context;
    private String account;
    private String password;
    private String pendingAccount;
    private int loginType;
    private String errorMessage = "";
    private TextView messageView;
    /**
     * With no Looper argument, the handler binds to the thread that builds the dialog. That thread
     * must be the UI thread, because handleMessage shows toasts and dismisses.
     */
    @SuppressLint("HandlerLeak")
    private Handler loginHandler = new Handler() {
        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {
            // what carries the code from LoginThread. Only 1 is success; 0 from an exception, or
            // any other server code, lands in the else branch.
            if (msg.what == 1) {
                Toast toast = Toast.makeText(context, "亲爱的" + account + "欢迎回来", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
                // login type 1 is the mobile login
                if (loginType == 1) {
                    // LoginThread reads this key on the next mobile login. It is true only if the
                    // previous successful login was a mobile one.
                    PluginCommonFunctionUtils.setSharePreferences(context, "SDK_MOBILELOGIN_FLAG", true);
                } else {
                    PluginCommonFunctionUtils.setSharePreferences(context, "SDK_MOBILELOGIN_FLAG", false);
                }


                // This loginResult was stored on BaseInfo by LoginThread before the message was
                // sent.
                ControlCenter.getInstance().onLoginResult(ControlCenter.getInstance().getBaseInfo().loginResult);
                // init runs before login so that the upload manager holds the current BaseInfo
                // when it reports the login.
                UploadInfoManager.getInstance().init(context, ControlCenter.getInstance().getBaseInfo());
                UploadInfoManager.getInstance().login(context);
                LogUtil.d("finish ==============1");
                ActivityManager.finishActivity();
            } else {
                dismiss();
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                // The caller always gets -2 on failure; the detail is carried only in
                // errorMessage.
                ControlCenter.getInstance().onResult(-2, errorMessage);
            }
        }
    };

    public LoadingLoginDialog(Context context, String account, String password, int loginType) {
        super(context, account, "正在登录...");
        this.context = context;
        this.account = account;
        this.password = password;
        this.loginType = loginType;
        ControlCenter.getInstance().mAccount = account;
        LogUtil.d("登录账号=" + ControlCenter.getInstance().mAccount);
        ControlUI.getInstance();
        // The thread sends through whatever handler ControlUI holds when it finishes. If another
        // handler is set in the meantime, the result goes there instead.
        ControlUI.setHandler(loginHandler);
        // The login starts during construction, before the dialog is shown, so the reply can
        // arrive at any point after this line.
        new LoginThread(context, account, password, loginType).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public class LoginThread extends Thread {
        private Context context;
        private String account;
        private String password;
        private int loginType = 0;

        public LoginThread(Context context, String account, String password, int loginType) {
            this.account = account;
            this.password = password;
            this.context = context;
            this.loginType = loginType;
        }

        @Override
        public void run() {
            // Code starts at 0, so any path that never reads the server state reports failure.
            int code = 0;
            try {
                HttpResultData s;
                // 0: account login, 1: mobile login, otherwise WeChat login
                if (loginType == 0) {
                    s = ControlCenter.getInstance().getmLoginService().login(account, password);
                } else if (loginType == 1) {
                    // The value comes from the flag saved by loginHandler after the last success
                    // and defaults to false when it was never set.
                    boolean isFirstLogin = PluginCommonFunctionUtils.getStringKeyForBoolValue(context, "SDK_MOBILELOGIN_FLAG", false);
                    LogUtil.i(isFirstLogin + "=================");
                    s = ControlCenter.getInstance().getmLoginService().loginMobile(context, this.account, this.password, isFirstLogin);
                } else {
                    s = ControlCenter.getInstance().getmLoginService().loginWechat(context, this.password);
                }
                // optInt gives 0 when "code" is missing, so a reply without it is treated as a
                // failure.
                code = s.state.optInt("code");
                String msg = s.state.optString("msg");
                if (code == 1) {
                    BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
                    LoginResult loginResult = new LoginResult();
                    // Every field uses a throwing getter, so one missing or mistyped field sends
                    // the whole parse to the catch block.
                    loginResult.setUid(s.data.getString("uid"));
                    loginResult.setNick_name(s.data.getString("nick_name"));
                    loginResult.setUser_name(s.data.getString("user_name"));
                    loginResult.setSid(s.data.getString("sid"));
                    loginResult.setIs_vip(s.data.getInt("is_vip"));
                    loginResult.setToken(s.data.getString("token"));
                    loginResult.setProfile(s.data.getString("profile"));
                    loginResult.setTrueName(s.data.getString("trueName"));
                    loginResult.setUserSex(s.data.getString("userSex"));
                    loginResult.setIdCard(s.data.getString("idCard"));
                    loginResult.setBuoyState(s.data.getString("buoyState"));
                    loginResult.setPurseState(s.data.getString("purseState"));
                    loginResult.setReward_report(s.data.getInt("reward_report"));
                    loginResult.setTrueNameSwitch(s.data.getInt("trueNameSwitch"));
                    loginResult.setIsBindMobile(s.data.getInt("isBindMobile"));
                    loginResult.setFcm(s.data.getInt("fcm"));
                    loginResult.setIsOldUser(s.data.getInt("isOldUser"));
                    loginResult.setAdult(s.data.getInt("adult"));
                    loginResult.setDelay_real_name(s.data.getInt("delay_real_name"));
                    loginResult.setHeart_beat(s.data.getInt("heart_beat"));
                    LogUtil.d("username + loginResult.getUsername" + loginResult.getUser_name() + "getuid=" + loginResult.getUid());

                    // The extension keeps the full reply text so that callers can read fields not
                    // copied above.
                    loginResult.setExtension(s.toString());

                    baseInfo.gSessionId = loginResult.getSid();
                    baseInfo.loginResult = loginResult;

                    // Only account logins add the account and password to the saved login list. A
                    // mobile login saves the number and a check key, and WeChat saves neither.
                    if (this.loginType == 0) {
                        PluginCommonFunctionUtils.update_loginList(context, baseInfo.loginList, this.account, this.password);
                    } else {
                        if (this.loginType == 1) {
                            // The check key is the MD5 of the phone number, the channel and a
                            // fixed suffix, so it changes whenever the number or the channel
                            // changes.
                            String key = MD5.getMD5String(this.account + baseInfo.gChannnel + "MOBILE_CHECK_SALT_PLACEHOLDER");
                            PluginCommonFunctionUtils.setSharePreferences(context, "phone_number", this.account);
                            PluginCommonFunctionUtils.setSharePreferences(context, "phone_check_code", key);
                        }

                        // optInt makes a missing isNewUser count as 0. Register tracking runs only
                        // for mobile and WeChat logins.
                        if (s.data.optInt("isNewUser") == 1) {
                            ControlCenter.getInstance().mAccount = LoadingLoginDialog.this.account;
                            UploadInfoManager.getInstance().register(context, s.toString());
                            AccountVerifyManager.saveRegisterTimes(context, LoadingLoginDialog.this.account);
                        }
                    }
                    // Auto login is enabled after every successful login, whatever its type.
                    PluginCommonFunctionUtils.setSharePreferences(context, "game_is_auto_login", true);
                    // The newest entry in the list becomes the current login. The check avoids
                    // index -1 when the list is empty, such as after a first mobile or WeChat
                    // login.
                    if (!baseInfo.loginList.isEmpty()) {
                        baseInfo.login = (LoginInfo) baseInfo.loginList.get(baseInfo.loginList.size() - 1);
                    }
                } else {
                    // The server's own message is what the handler later shows and reports.
                    errorMessage = msg;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A reply that broke off after its code of 1 is still a failed login.
                code = 0;
                errorMessage = "登录异常";
            }
            // Both of these run on success and on failure, before the handler is notified.
            Constants.IS_CHECKACC = true;
            showFixTime();
            // If no handler is registered, nothing is sent, and the dialog stays open with no
            // result reported.
            if (ControlUI.getHandler() != null)
                ControlUI.getHandler().sendEmptyMessage(code);
        }
    }
}
