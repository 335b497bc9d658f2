/*
 * Acts as the host side of the SDK for the example run. One activity object serves as the listener
 * and as both host protocols, so SDK callbacks and report hooks all end in log lines here. The
 * only calls back into the SDK are wdLogin from the listener callbacks and onSuccess in the pay
 * hook.
 */
package com.example.game;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.quadelix.ChannelSDK;
import com.quadelix.inner.platform.ControlCenter;
import com.ralvilia.gamesdk.LoginResult;
import com.ralvilia.gamesdk.PayParam;
import com.ralvilia.gamesdk.UnionCallBack;
import com.ralvilia.gamesdk.listener.IListener;
import com.ralvilia.gamesdk.protocol.IReportProtocol;
import com.ralvilia.gamesdk.protocol.ISdkProtocol;

/**
 * The example game: it does a game's part and no more. It registers its host protocols, which log
 * what they are given, listens to the SDK, starts it, and asks for a login once init is done and
 * again after a logout.
 */
public class GameActivity extends Activity implements IListener, ISdkProtocol, IReportProtocol {

    /**
     * Shared with ExampleRun. It writes to standard output with a [game] prefix, so game lines
     * stand apart from other output in the test log.
     */
    static void log(String line) {
        System.out.println("[game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same activity is passed in both argument positions, and the protocols and listener
        // are in place before wdInital starts the SDK.
        ControlCenter.getInstance().registerSdkProtocol(this, this);
        ChannelSDK.getInstance().wdSetListener(this);
        ChannelSDK.getInstance().wdInital(this, "1001", "standin-key-1001");
    }

    public void onInit() { log("onInit"); ChannelSDK.getInstance().wdLogin(); }
    /**
     * A null uid or name prints as the word null through string concatenation.
     */
    public void onLoginResult(LoginResult result) { log("onLoginResult uid=" + result.getUid() + " name=" + result.getUser_name()); }
    public void onLogout() { log("onLogout"); ChannelSDK.getInstance().wdLogin(); }
    public void onPayResult(String orderId) { log("onPayResult " + orderId); }
    public void onResult(int code, String msg) { log("onResult " + code + " " + msg); }
    public void onEnterGameResult() { log("onEnterGameResult"); }

    /**
     * These host hooks only log: no support page is opened and installApk installs nothing at
     * apkPath.
     */
    public void startSobotActivity(Activity activity, String url) { log("startSobotActivity " + url); }
    public void installApk(Context context, String taskId, String apkPath) { log("installApk " + apkPath); }

    public void init(Context context, String platformChannel, String channel) { log("report init " + platformChannel + " " + channel); }
    public void login(Context context) { log("report login"); }
    public void register(Context context, Object data) { log("report register"); }
    public void createRole(String type, String serverID, String serverName, String roleID, String roleName, String roleLV, String payLevel, String extendstr) { log("report createRole " + roleName); }
    public void levelUplevelUp(String type, String serverID, String serverName, String roleID, String roleName, String roleLV, String payLevel, String extendstr) { log("report levelUp " + roleLV); }
    /**
     * Approves at once by passing the same PayParam to onSuccess, so this host completes every pay
     * request without taking any payment.
     */
    public void pay(PayParam payParam, Context context, UnionCallBack callBack) { log("report pay " + payParam); callBack.onSuccess(payParam); }
    public void exit() { log("report exit"); }
    public void onLaunchApp(Context context) { log("report launch"); }
    public void onPause(Context context) { log("report pause"); }
    public void onResume(Context context) { log("report resume"); }
}
