/*
 * Acts as the single hub for the SDK's state and entry points: initialization, login routing,
 * entering a game role, payment, logout and activity lifecycle hooks. All of these read and write
 * one shared BaseInfo, which holds the app id and key, session, login result and last pay
 * parameters. inital must run first, because login, pay, enterGame and IDVerification return early
 * until isInited and isLogin pass. After a successful login, onLoginResult starts the follow-up
 * work: the float window, a delayed message list, a real-name check that restarts the heartbeat,
 * and a repeating scan of locally stored orders. Results go out through the registered IListener.
 */
package com.quadelix.inner.platform;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralvilia.core.QuadeLixApi;
import com.ralvilia.core.net.HttpResultData;
import com.ralvilia.core.utils.PreferenceUtil;
import com.ralvilia.core.utils.SDKTools;
import com.ralvilia.core.utils.SPUtil;
import com.ralvilia.gamesdk.InitResult;
import com.ralvilia.gamesdk.LoginResult;
import com.ralvilia.gamesdk.PayParam;
import com.ralvilia.gamesdk.UnionCallBack;
import com.ralvilia.gamesdk.listener.IListener;
import com.ralvilia.gamesdk.protocol.IReportProtocol;
import com.ralvilia.gamesdk.protocol.ISdkProtocol;
import com.quadelix.inner.base.BaseInfo;
import com.quadelix.inner.base.GameRoleInfo;
import com.quadelix.inner.base.LoginInfo;
import com.quadelix.inner.bean.MenuBean;
import com.quadelix.inner.bean.PayChannelBean;
import com.quadelix.inner.database.DaoFactory;
import com.quadelix.inner.database.PayParamWrapper;
import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.maneger.CheckTimeOutHelper;
import com.quadelix.inner.maneger.FloatMessageManager;
import com.quadelix.inner.maneger.FloatWindowManager;
import com.quadelix.inner.maneger.UploadInfoManager;
import com.quadelix.inner.service.GameConfig;
import com.quadelix.inner.service.LoginService;
import com.quadelix.inner.service.PayService;
import com.quadelix.inner.service.VipService;
import com.quadelix.inner.utils.AccountVerifyManager;
import com.quadelix.inner.utils.EmulatorDetector;
import com.quadelix.inner.utils.MetaDataUtil;
import com.quadelix.inner.utils.PluginCommonFunctionUtils;
import com.quadelix.inner.utils.UiUtil;
import com.quadelix.inner.utils.VersionUtil;
import com.quadelix.inner.utils.task.EnterGameTask;
import com.quadelix.inner.utils.task.H5PayTask;
import com.quadelix.inner.utils.task.PayTask;
import com.u2020.sdk.sched.LoopService;
import com.u2020.sdk.sched.Request;
import com.u2020.sdk.sched.RequestExecutors;
import com.u2020.sdk.sched.RequestInfo;
import com.u2020.sdk.sched.Scheduler;
import com.u2020.sdk.sched.bridge.BiConsumer;
import com.u2020.sdk.sched.internal.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ControlCenter   {

    /**
     * Only setInitOK sets this to true. isInited reads it, and that gates login, pay, enterGame
     * and IDVerification.
     */
    private boolean initialized = false;
    /**
     * Guards the lazy creation in getInstance so that two threads cannot build two instances.
     */
    private static Object instanceLock = new Object();
    private static ControlCenter instance;
    /**
     * Static and created in the constructor. getmLoginService rebuilds it if it is ever null.
     */
    private static LoginService loginService;
    private Activity activity;

    /**
     * 60000 ms, one minute. checkRealNameTimeout uses it with TimeUnit.MILLISECONDS as the
     * heartbeat repeat interval.
     */
    private int heartBeatIntervalMs = 1000 * 60;
    private Scheduler heartBeatScheduler;
    /**
     * Id of the last heartbeat request handed to the loop service. unboundHeart uses it to remove
     * that request.
     */
    private int heartBeatRequestId;

    public  static  String mPluginPackageName;
    private    PlatformCallback helper;
    public boolean mBackupSwitch = false;
    public ArrayList<PayChannelBean> mPayChannelList;
    public int mPayTrueNameSwitch = 0;
    public String realNameText;
    public int mTrueNameSwitch; //是否需要实名认证
    public int mUserAgreeState = 1;
    public int mGzhDisplay = 1; //公众号是否显示
    public int mRegUpload = 1;
    public String mGzhName;
    public String mPicUrl;
    public String mAccount;
    /**
     * Stays empty until checkVipQq gets a non-empty number from VipService. logout resets it to
     * "".
     */
    public  String mVipQQ= "";
    public List<MenuBean> mMenuBeanList = new ArrayList<MenuBean>();
    public ISdkProtocol mSdkProtocol;
    public IReportProtocol mReportProtocol;
    private VipService vipQqService;
    public String game_sub_id = "";
    public int mAgreementState = 0;
    /**
     * Re-entry guard for inital: set to true there and cleared in onInit. A second inital call
     * before onInit does nothing.
     */
    private boolean initializing = false;

    private BaseInfo baseInfo = new BaseInfo();
    private InitResult initResult = new InitResult();
    private GameConfig serviceHelper;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whatever thread
     * posts them.
     */
    public Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds at most one listener, because setListener only adds when the list is empty.
     */
    private List<IListener> listeners = new ArrayList<IListener>(1);

    private ControlCenter() {
        loginService = new LoginService();
        serviceHelper = new GameConfig();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void H5Pay(PayParam payParam) {
        H5PayTask task = new H5PayTask();
        task.pay(payParam);
    }

    /**
     * Waits one second, then restarts the heartbeat from the login result's heart_beat value and
     * forces ID verification when the switch is non-zero. loginResult is checked inside the
     * runnable because logout can set it to null during the delay.
     */
    private void scheduleRealNameCheck() {
        mainThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(baseInfo.loginResult != null){

                    checkRealNameTimeout(baseInfo.loginResult.getHeart_beat());
                }
                if(baseInfo.loginResult != null && baseInfo.loginResult.getTrueNameSwitch() != 0){
                    ControlCenter.getInstance().IDVerification();
                }

            }
        }, 1000);
    }
    /**
     * Opens the forced verification screen only when the SDK is initialized, a session exists, the
     * true-name switch is non-zero, the server has no true name, and the local "trueNameList"
     * store has no entry for this account. Any other case returns without showing anything.
     */
    public  void  IDVerification(){
        if (!isInited()) {
            showToast("sdk未初始化");
            return;
        }
        if (!isLogin()) {
            showToast("账号未登录");
            return;
        }

        if (baseInfo.loginResult.getTrueNameSwitch() == 0) { //0 不需要 1 需要
            return;
        }
        if (!TextUtils.isEmpty(baseInfo.loginResult.getTrueName())) { //已经实名过
            return;
        }
        // The store is keyed by the account's U value. Any non-empty stored string counts as
        // already verified on this device.
        SPUtil trueNameSp = new SPUtil(activity, "trueNameList");
        String trueNameListStr = trueNameSp.getString(baseInfo.login.getU(), "");
        if (!TextUtils.isEmpty(trueNameListStr)) {
            return;
        }
        LogUtil.e("IDVerification");
        ControlUI.getInstance().startUI(activity, ControlUI.LOGIN_TYPE.ID_VERIFICATION_FORCE);

    }
    /**
     * Shows the VIP service screen at most once per install, using the "is_vip_qq" preference. The
     * flag is only set when a non-empty number comes back, so an empty reply lets the next
     * enterGame try again.
     */
    private void checkVipQq() {
        boolean isShowVipQQ = PreferenceUtil.getBoolean(activity, "is_vip_qq", false);
        if (!isShowVipQQ) {

            if(vipQqService == null){
                vipQqService = new VipService();
            }
            String vipQQ = vipQqService.getCustomerQq();
            if (!TextUtils.isEmpty(vipQQ)) {
                mVipQQ = vipQQ;
                ControlUI.getInstance().startUI(ControlCenter.getInstance().getmContext(), ControlUI.LOGIN_TYPE.VIP_SERVICE);
                PreferenceUtil.putBoolean(activity, "is_vip_qq", true);
            }
        }
    }
    /**
     * Returns true when a LoginInfo exists and its U is not the empty string. A null U also
     * returns true, because only "" is rejected.
     */
    private boolean hasLoggedInUser() {
        LoginInfo loginInfo = baseInfo.login;
        if (loginInfo == null) {
            return false;
        }
        return !"".equals(loginInfo.getU());
    }

    /**
     * Creates the instance lazily inside the lock. The return sits outside the block, which is
     * fine because the reference never changes once set.
     */
    public static  ControlCenter getInstance() {
        synchronized (instanceLock) {
            if (instance == null)
                instance = new ControlCenter();
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void autoLogin() {
        boolean isMobileLogin = PluginCommonFunctionUtils.getStringKeyForBoolValue(activity, "SDK_MOBILELOGIN_FLAG",false);
        //获取手机号
        if (isMobileLogin) {
            String phone_number = PluginCommonFunctionUtils.getStringKeyForValue(activity, "phone_number");
            String phone_check_code = PluginCommonFunctionUtils.getStringKeyForValue(activity, "phone_check_code");
            ControlUI.getInstance().doLoadingLoginMobile(phone_number, phone_check_code);
        } else {
            ControlUI.getInstance().doLoadingLogin(baseInfo.login.getU(), baseInfo.login.getP());
        }
    }

    //检查离线充值订单
    public void checkOrderDelayed(long delayTimeInSeconds) {
        // Repeats every 30 seconds after the given delay. Each run rechecks with the server at
        // most two stored orders that have been checked fewer than two times.
        final LoopService loopService = QuadeLixApi.getLoopService();
        final Scheduler scheduler = new Scheduler();
        scheduler.loop = true;
        scheduler.internalTime = 30L;
        scheduler.delayTime = delayTimeInSeconds;
        scheduler.timeUnit = TimeUnit.SECONDS;
        Request request = RequestExecutors.pingable(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    //扫描数据库
                    List<PayParamWrapper> payParamWrappers = DaoFactory.getOrderDao(activity).query("checkTimes<? LIMIT ?", new String[]{"2","2"});
                    if(payParamWrappers.size() == 0) {
                        LogUtil.i("check empty local order.");
                        // Clearing loop stops further repeats once no pending orders are left. A
                        // later checkOrderDelayed call starts a new scheduler.
                        scheduler.loop = false;
                        return;
                    }
                    LogUtil.i("check local orders.");
                    for (final PayParamWrapper wrapper : payParamWrappers) {

                        new PayService(activity).checkPayResultV2(wrapper.getPayParam().getOrderId(), new UnionCallBack<HttpResultData>() {
                            @Override
                            public void onSuccess(HttpResultData state) {
                                // A code of 1 means the server saw the payment, and the stored
                                // PayParam is reported to the upload manager.
                                if (state.state.optInt("code") == 1){
                                    LogUtil.d("checkOrder pay success");
                                    UploadInfoManager.getInstance().pay(wrapper.getPayParam(), activity);
                                }else {
                                    LogUtil.d("checkOrder not payed");
                                    // 清理超过2遍 没支付的orders
                                    String[] whereArgs = {wrapper.getPayParam().getOrderId()};
                                    // Counts unpaid checks. An order at 0 moves to 1 and is
                                    // updated. At 1 it moves to 2 and is deleted. So an unpaid
                                    // order is dropped after its second unpaid reply.
                                    int checkTimes = wrapper.getCheckTimes();
                                    int nextCheckTimes = checkTimes + 1;
                                    if (checkTimes < 2) {
                                        wrapper.setCheckTimes(nextCheckTimes);
                                        if (nextCheckTimes >= 2) {
                                            DaoFactory.getOrderDao(activity).delete("orderId=?", whereArgs);
                                        } else {
                                            DaoFactory.getOrderDao(activity).update(wrapper, "orderId=?", whereArgs);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String msg) {
                            }
                        });
                    }
                }
            }
        });
        // Only logs scheduling errors. A failure here does not stop or retry the loop.
        request.addListener(new BiConsumer<Pair<RequestInfo, Void>, com.u2020.sdk.sched.internal.Error>() {
            @Override
            public void accept(Pair<RequestInfo, Void> requestInfoVoidPair, @Nullable com.u2020.sdk.sched.internal.Error error) {
                if (error != null)
                    LogUtil.e("checkOrderDelayed error=" + error.getMessage());
            }
        });
        loopService.ping(request, scheduler);
    }

    /**
     * Always cancels the previous heartbeat first. With heart_beat equal to 1 it then starts a new
     * one: first run after 1000 ms, then every heartBeatIntervalMs, each run asking
     * CheckTimeOutHelper to check the timeout. Any other value leaves no heartbeat running.
     */
    public void  checkRealNameTimeout(int heart_beat){
        // A new login ends the last login's heartbeat.
        unboundHeart();

        // 心跳开启时循环检查实名认证是否超时
        if(heart_beat == 1){
            final LoopService loopService = QuadeLixApi.getLoopService();
            heartBeatScheduler = new Scheduler();
            heartBeatScheduler.loop = true;
            heartBeatScheduler.internalTime = heartBeatIntervalMs;
            heartBeatScheduler.delayTime = 1000L;
            heartBeatScheduler.timeUnit = TimeUnit.MILLISECONDS;
            Request request = RequestExecutors.pingable(new Runnable() {
                @Override
                public void run() {
                    CheckTimeOutHelper.getInstance().checkTimeOutV2(activity);
                }
            });
            // The id is saved before ping so that unboundHeart can remove this request later.
            heartBeatRequestId = request.getId();
            loopService.ping(request, heartBeatScheduler);
        }

    }
    /**
     * Needs init and a session, reporting -5 otherwise. Builds the role record with the login uid
     * as open id and the user name as account id, then sends it through EnterGameTask. It keeps
     * the record as extraData and runs the one-time VIP check.
     */
    public void enterGame(String type, String serverID, String serverName, String roleID, String roleName, String roleLV, String payLevel, long balance, long moneyNum, long power, String gender, String professionId, String profession, String guildId, String guildName, String guildLevel, String guildLeader, String extendstr, String roleCTime, String roleZsLevel) {

        if (!isInited()) {
            onResult(-5, "sdk未初始化");
            return;
        }
        if (!isLogin()) {
            onResult(-5, "账号未登录");
            return;
        }
        String account_id = baseInfo.loginResult.getUser_name();
        String open_id = baseInfo.loginResult.getUid();

        GameRoleInfo roleInfo = new GameRoleInfo(open_id, type, account_id, serverID, serverName, roleID, roleName, roleLV, payLevel, balance, moneyNum, power, gender, professionId, profession, guildId, guildName, guildLevel, guildLeader, extendstr, roleCTime, roleZsLevel);

        EnterGameTask task = new EnterGameTask(activity);
        task.enterGame(roleInfo);

        baseInfo.extraData = roleInfo;
        checkVipQq();

        // Type "2" also sends a create-role report and "4" a level-up report. Other values only
        // get the enter-game report above. A null type throws NullPointerException here, after
        // that report has already been sent.
        switch (type) {
            case "2":
                UploadInfoManager.getInstance().createRole(type, serverID, serverName, roleID, roleName, roleLV, payLevel, extendstr);
                break;
            case "4":
                UploadInfoManager.getInstance().levelUp(type, serverID, serverName, roleID, roleName, roleLV, payLevel, extendstr);
                break;
        }


    }

    /**
     * Creates an empty LoginInfo on demand, so callers can read baseInfo.login without a null
     * check.
     */
    public BaseInfo getBaseInfo() {
        if (baseInfo.login == null)
            baseInfo.login = new LoginInfo();
        return baseInfo;
    }

    public IReportProtocol getReportProtocol() {
        return mReportProtocol;
    }

    public ISdkProtocol getSdkProtocol()
    {
        return mSdkProtocol;
    }

    /**
     * Returns -1 when nobody is logged in or adult is 0, and 0 for any other adult value.
     */
    public int getTrueNameAge(){
        if(baseInfo == null || baseInfo.loginResult == null){
            return -1;
        }
        return baseInfo.loginResult.getAdult() == 0 ? -1 : 0;
    }
    public Activity getmContext() {
        return activity;
    }

    public InitResult getmInitResult() {
        return initResult;
    }

    public LoginService getmLoginService() {
        if (loginService == null)
            loginService = new LoginService();
        return loginService;
    }

    /**
     * Must receive an Activity, because the cast below throws ClassCastException for other
     * contexts. It stores the app id, key and device details into baseInfo before reInit, which
     * reads them back.
     */
    public void inital(Context context, String appId, final String appKey) {
        Log.i("gameSDK", "init context=>" + context.getClass().getName());
        if (initializing) {
            return;
        }
        initializing = true;

        activity = (Activity) context;
        mPluginPackageName = context.getPackageName();
        baseInfo.gAppId = appId;
        baseInfo.gAppKey = appKey;
        baseInfo.packageName = PluginCommonFunctionUtils.getPackageName(context);
        baseInfo.androidId = PluginCommonFunctionUtils.getAndroidID(activity);
        baseInfo.gameVer = VersionUtil.getVersion(activity)+"";

        LogUtil.i("aid=>" + baseInfo.androidId);

        // Switches logging into debug mode on every init.
        LogUtil.setDebugMode();

        FloatWindowManager.getInstance().initFloatWindow(activity);

        EmulatorDetector.checkEmulator(activity);
        game_sub_id = MetaDataUtil.getStringMetaData(activity, "ZW_GAME_SUB_ID");
        // Starts the real init through the stored activity, app id and key. onInit later clears
        // the initializing flag.
        reInit();
        UiUtil.hideProgressDialog(activity);
    }

    public boolean isInited() {
        if (baseInfo == null)
            return false;
        return initialized;
    }

    /**
     * The session id is the only login marker. logout clears it to "".
     */
    public boolean isLogin() {
        return baseInfo != null && !TextUtils.isEmpty(baseInfo.gSessionId);
    }

    /**
     * Returns -2 before init, and does nothing while the verification screen is open. Otherwise it
     * checks in order: the account-login meta flag, the stored phone-login flag, the WeChat meta
     * flag, and then the default flow. In both flag branches the auto-login preference decides
     * between autoLogin and showing the screen.
     */
    public void login() {
        LogUtil.d("ControlCenter=>sdkLogin");
        if (!isInited()) {
            onResult(-2, "sdk尚未初始化！");
            return;
        }
        if(ControlUI.getInstance().mVerifyActionBehavior != null && !ControlUI.getInstance().mVerifyActionBehavior.isFinishing()){
            return;
        }
        boolean isPhoneLogin = PluginCommonFunctionUtils.getStringKeyForBoolValue(activity, "SDK_MOBILELOGIN_FLAG",false);
        baseInfo.gIsAutoLogin = PluginCommonFunctionUtils.getStringKeyForBoolValue(activity, "game_is_auto_login",false);
        // Meta-data values are compared as the exact string "true". Any other value or a missing
        // key falls through.
        if("true".equals(SDKTools.getMetaData(activity, "SDK_ACCOUNTLOGIN_FLAG"))){
            if(baseInfo.gIsAutoLogin){
                autoLogin();
            }else {
                ControlUI.getInstance().startUI(activity, ControlUI.LOGIN_TYPE.ACCOUNT_LOGIN);
            }
        }else if (isPhoneLogin) {

            if(baseInfo.gIsAutoLogin){
                autoLogin();
            }else {
                ControlUI.getInstance().startUI(activity, ControlUI.LOGIN_TYPE.PHONE_LOGIN);
            }
        }else if("true".equals(SDKTools.getMetaData(activity,"SDK_WXGAME_FLAG"))){ //微信一键登录


            ControlUI.getInstance().startUI(activity, ControlUI.LOGIN_TYPE.WECHAT_LOGIN);


        }else {

            if (!hasLoggedInUser()) {
                // With no saved user, reg_default equal to 1 from the init result opens random
                // registration. Any other value opens the plain login screen.
                boolean isRegisterMode = initResult.getReg_default() == 1;
                if (isRegisterMode) {
                    ControlUI.getInstance().startUI(activity, ControlUI.LOGIN_TYPE.REG_RANDOM);
                } else {
                    ControlUI.getInstance().startUI(activity, ControlUI.LOGIN_TYPE.LOGIN);
                }
            } else {
                if (baseInfo.gIsAutoLogin) {
                    autoLogin();
                } else {
                    LogUtil.d("isMobileLogin = " + isPhoneLogin);
                    // With a saved user and auto login off, a non-empty saved account list opens
                    // the account picker. Otherwise the "sh_register_mode" meta flag chooses
                    // between registration and login.
                    ArrayList<LoginInfo> accounts = baseInfo.loginList;

                    if (accounts != null && accounts.size() > 0) {
                        ControlUI.getInstance().startUI(activity, ControlUI.LOGIN_TYPE.ACCOUNT_LOGIN);
                    } else {
                        boolean isRegisterMode = MetaDataUtil.getBooleanMetaData(activity, "sh_register_mode");

                        if (isRegisterMode) {
                            ControlUI.getInstance().startUI(activity, ControlUI.LOGIN_TYPE.REG_RANDOM);
                        } else {
                            ControlUI.getInstance().startUI(activity, ControlUI.LOGIN_TYPE.LOGIN);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports -4 if there is no session. Otherwise it clears the session, login result and VIP
     * number, turns off auto login and wipes the stored phone code, so the next login goes through
     * a screen. Then it runs onLogout.
     */
    public void logout() {
        Log.i("gameSDK", "logout");
        if (!isLogin()) {
            onResult(-4, "尚未登陆");
        } else {
            baseInfo.gSessionId = "";
            baseInfo.loginResult = null;
            mVipQQ = "";
            PluginCommonFunctionUtils.setSharePreferences(activity,"game_is_auto_login", false);
            PluginCommonFunctionUtils.setSharePreferences(activity,"phone_check_code", "");
            onLogout();
        }
    }

    public void normalizeMenu() {
        showMenu();
    }

    public void hideMenu() {
        FloatWindowManager.getInstance().hideFloatWindow();
    }

    /**
     * Stops the upload manager, hides the float window and unbinds its service. The heartbeat is
     * left as it is.
     */
    public void onActivityDestroy() {
        LogUtil.d("onActivityDestroy");
        UploadInfoManager.getInstance().exit();
        FloatWindowManager.getInstance().hideFloatWindow();
        FloatWindowManager.getInstance().unbindFloatService();
    }

    public void onActivityPause() {
        hideMenu();
        UploadInfoManager.getInstance().onPause(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onActivityResume() {

        // Does not show the menu while an SDK dialog is on screen. showMenu also requires a
        // session.
        if (!ControlUI.getInstance().isShowingDialog())
            showMenu();
        UploadInfoManager.getInstance().onResume(activity);
    }

    public void onCpLoginRsp(String loginRsp) {
        LogUtil.d("cp second login success loginRsp=" + loginRsp);
    }

    public void onEnterGameResult() {
        LogUtil.e("gameSDK submitGameData success.");
        for (IListener listener : listeners) {
            listener.onEnterGameResult();
        }
    }

    public void onIDVerification() {
        LogUtil.e("gameSDK IDVerification success appid=" + baseInfo.gAppId);
        showToast("实名认证成功");
    }

    /**
     * Notifies the listener, clears the init guard, then hands baseInfo to the upload manager.
     */
    public void onInit() {

        LogUtil.e("gameSDK init success.");

        for (IListener listener : listeners) {
            listener.onInit();
        }
        initializing = false;
        UploadInfoManager.getInstance().init(activity, baseInfo);
    }

    /**
     * Runs in this order after login: hide progress, notify the listener, fetch float messages,
     * show the float window, post the message list after 2 s, save the account and reset the
     * timeout. Then it schedules the real-name check after 1 s and starts the order scan with no
     * delay.
     */
    public void onLoginResult(LoginResult result) {

        UiUtil.hideProgressDialog(activity);

        LogUtil.e("gameSDK login success.");

        for (IListener listener : listeners) {
            listener.onLoginResult(result);
        }
        FloatMessageManager.getInstance().requestMessage(activity);
        FloatWindowManager.getInstance().showFloatWindow();
        mainThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Not while the verification screen is open: showing the list closes every SDK screen.
                if(ControlUI.getInstance().mVerifyActionBehavior == null || ControlUI.getInstance().mVerifyActionBehavior.isFinishing()){
                    FloatMessageManager.getInstance().showMessageList(activity);
                }
            }
        }, 2 * 1000);

        AccountVerifyManager.saveLoginAccount(activity, mAccount);
        // Resets the timeout counter to 0 for the new session before the heartbeat starts again.
        CheckTimeOutHelper.getInstance().setTimeout(0);
        scheduleRealNameCheck();

        checkOrderDelayed(0);

    }

    /**
     * Also clears the box pay URL, hides the float window and stops the heartbeat, so nothing from
     * the old session keeps running.
     */
    public void onLogout() {

        LogUtil.e("gameSDK logout success.");
        for (IListener listener : listeners) {
            LogUtil.e("logoutcall from ControlCenter");
            listener.onLogout();
        }
        FloatMessageManager.getInstance().mBoxPayUrl = "";
        FloatWindowManager.getInstance().hideFloatWindow();
        unboundHeart();
    }



    /**
     * Reports baseInfo.payParam, which the last pay call set, not the order given here. Exceptions
     * are caught so the listener is still told.
     */
    public void onPayResult(String orderId) {
        LogUtil.e("gameSDK pay success. orderId:" + orderId);

        try {

            UploadInfoManager.getInstance().pay(baseInfo.payParam, activity);

        } catch (Exception e) {
            e.printStackTrace();
        }
        for (IListener listener : listeners) {
            listener.onPayResult(orderId);
        }
    }


    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d("", "onRequestPermissionsResult controlCenter");
    }

    /**
     * Empty or null text is replaced with a default message before the listener sees it. Codes
     * used here: -1 init failure, -2 login, -3 pay, -4 logout, -5 enterGame, -7 registration. Only
     * -2 does anything beyond logging.
     */
    public void onResult(int code, String data) {
        if (TextUtils.isEmpty(data)) {
            data = "错误";
        }
        LogUtil.d("onResult msg = " + data);
        UiUtil.hideProgressDialog(activity);
        for (IListener listener : listeners) {
            listener.onResult(code, data);
        }

        switch (code) {
            case -2:
                //自动登录失败转成手动登录
                LogUtil.d("controlCenter onResult COM_LOGIN_ACCOUNT_FAIL");
                // When auto login was on, a -2 turns it off, clears the stored code and opens the
                // manual login screen. This stops a failing auto login from repeating.
                boolean isAutoLogin = PluginCommonFunctionUtils.getStringKeyForBoolValue(activity, "game_is_auto_login",false);
                if(isAutoLogin){
                    PluginCommonFunctionUtils.setSharePreferences(activity, "game_is_auto_login", false);
                    PluginCommonFunctionUtils.setSharePreferences(activity,"phone_check_code", "");
                    ControlUI.getInstance().startUI(activity, ControlUI.LOGIN_TYPE.LOGIN);
                }
                break;
            case -1:
                LogUtil.d("controlCenter onResult COM_INIT_SDK_FAIL");
                break;

            case -7:
                LogUtil.d("controlCenter onResult COM_REGISTER_FAIL");


                break;
        }

    }

    /**
     * Needs init and a session, reporting -3 otherwise. Stores the new PayParam in baseInfo before
     * starting PayTask, because onPayResult reports that stored value.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void pay(final String price,final String serverName,final String ServerID,final String roleName,final String roleID,final String roleLevel,final String goodsNAME,final String goodsDesc,final String goodsID,final String cpOrder,final String extendstr,final String payurl) {

        if (!isInited()) {
            onResult(-3, "sdk未初始化");
            return;
        }
        if (!isLogin()) {
            onResult(-3, "账号未登录");
            return;

        }
        LogUtil.d("支付金额："+price);
        String open_id = baseInfo.loginResult.getUid();
        String open_name = baseInfo.loginResult.getUser_name();
        baseInfo.payParam = new PayParam(open_id, open_name, price, serverName, ServerID, roleName, roleID, roleLevel, goodsNAME, goodsDesc, goodsID, cpOrder, extendstr, payurl, "");
        LogUtil.d("支付payurl ："+payurl);
        PayTask payTask = new PayTask(activity);
        payTask.pay(baseInfo.payParam );


    }



    public void reCreatMenu() {
        isLogin();
    }

    /**
     * Before init, it runs the loading-init UI flow with the given values. After init, it calls
     * onInit directly, which notifies the listener again.
     */
    public void reInit(Context context, String appId, final String appKey) {
        if (!isInited()) {
            ControlUI.getInstance().doLoadingInit(baseInfo, context, appId, appKey);
        } else {
            onInit();
        }
    }

    public void registerSdkProtocol(ISdkProtocol sdkProtocol, IReportProtocol pReportProtocol)
    {
        mSdkProtocol = sdkProtocol;
        mReportProtocol = pReportProtocol;

    }

    public String requestKefuUrl() {
        return loginService.getKefuUrl();
    }

    /**
     * The handler is set when the field is created, so the activity fallback only runs if it was
     * cleared.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    public void setInitOK(){
        this.initialized = true;
    }

    /**
     * Keeps only the first non-null listener. Later calls are ignored, not replacing it.
     */
    public void setListener(IListener listener) {
        if (listeners != null) {
            if (listeners.size() == 0 && listener != null)
                listeners.add(listener);
        }
    }

    public void setmInitResult(InitResult mInitResult) {
        this.initResult = mInitResult;
    }

    public void showMenu() {
        if (isLogin()) {
            FloatWindowManager.getInstance().showFloatWindow();
        }
    }

    /**
     * Does nothing until inital has stored an activity. The toast is always shown from the main
     * thread.
     */
    public void showToast(final String message) {
        if (activity == null)
            return;

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.i("gameSDK", "showToast");
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stops the scheduler's loop and asks the loop service to remove the last recorded request
     * whenever an id was ever stored. The id is not reset afterwards.
     */
    public void unboundHeart(){
        if (heartBeatScheduler != null) {
            heartBeatScheduler.loop = false;
            heartBeatScheduler = null;
        }
        if (heartBeatRequestId != 0) {
            LoopService loopService = QuadeLixApi.getLoopService();
            loopService.removeIf(heartBeatRequestId);
        }
    }

    /**
     * Reuses the activity, app id and key stored by inital, so it is only meaningful after inital
     * has run.
     */
    public void reInit() {

        reInit(activity, baseInfo.gAppId, baseInfo.gAppKey);
    }
}
