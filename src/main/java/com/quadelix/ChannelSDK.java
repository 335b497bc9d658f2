/*
 * Gives game code one eagerly created facade for init, login, role data, payment, real-name
 * checks, the float menu, exit and activity lifecycle events. Each call is forwarded unchanged to
 * the ControlCenter or ControlUI singleton. The only state this class keeps is the exit callback,
 * which exit stores in a public field just before it starts the exit screen.
 */
package com.quadelix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralvilia.gamesdk.callback.SHExitCallback;
import com.ralvilia.gamesdk.listener.ChannelListener;
import com.ralvilia.gamesdk.listener.IListener;
import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.platform.ControlUI;

public class ChannelSDK {
    /**
     * Built when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final ChannelSDK instance = new ChannelSDK();

    /**
     * Null until exit is first called, and replaced on every later exit call.
     */
    public SHExitCallback mSHExitCallback;

    public static ChannelSDK getInstance() {
        return instance;
    }

    public void wdInital(Context context, String appId, String appKey) {
        ControlCenter.getInstance().inital(context, appId, appKey);
    }

    public void wdSetListener(ChannelListener listener) {
        // The cast throws ClassCastException if the given listener does not also implement
        // IListener.
        ControlCenter.getInstance().setListener((IListener) listener);
    }

    public void onCpLoginRsp(String data) {
        ControlCenter.getInstance().onCpLoginRsp(data);
    }



    public void exit(Activity activity, final SHExitCallback exitCallback) {
        this.mSHExitCallback = exitCallback;
        LogUtil.d("退出");
        // The screen opens on the context held by ControlCenter, not on the activity passed in,
        // using the EXIST UI type.
        ControlUI.getInstance().startUI(ControlCenter.getInstance().getmContext(), ControlUI.LOGIN_TYPE.EXIST);
    }

    public void wdSetFloatMenu(int flag) {
        // The flag maps 1 to show, 2 to hide and 3 to normalize. Any other value, such as 0, falls
        // to default and does nothing.
        switch (flag) {
            case 1:
                ControlCenter.getInstance().showMenu();
                break;
            case 2:
                ControlCenter.getInstance().hideMenu();
                break;
            case 3:
                ControlCenter.getInstance().normalizeMenu();
                break;
            default:
                break;
        }
    }

    /**
     * 将一段代码在主线程执行
     */
    public void wdRunOnMainThread(Runnable runnable) {
        ControlCenter.getInstance().runOnMainThread(runnable);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ControlCenter.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onActivityDestroy() {
        ControlCenter.getInstance().onActivityDestroy();
    }

    public void onActivityPause() {
        ControlCenter.getInstance().onActivityPause();
    }

    public void onActivityResume() {
        ControlCenter.getInstance().onActivityResume();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ControlCenter.getInstance().onActivityResult(requestCode, resultCode, data);
    }



    public void wdLogin() {
        ControlCenter.getInstance().login();
    }


    public void wdSubExtraData(String type, String serverID, String serverName, String roleID, String roleName, String roleLV,
                               String payLevel, long balance, long moneyNum, long power, String gender, String professionId,
                               String profession, String guildId, String guildName, String guildLevel, String guildLeader,
                               String extendstr, String roleCTime, String roleZsLevel) {
        // All twenty role fields are passed to enterGame in the same order as received, so callers
        // must keep this parameter order.
        ControlCenter.getInstance().enterGame(type, serverID, serverName, roleID, roleName, roleLV, payLevel, balance,
                moneyNum, power, gender, professionId, profession, guildId, guildName, guildLevel, guildLeader,
                extendstr, roleCTime, roleZsLevel);
    }



    public void wdLogout() {
        ControlCenter.getInstance().logout();
    }



    public void wdIDVerification() {
        ControlCenter.getInstance().IDVerification();
    }

    //获取实名认证年龄
    public int getTrueNameAge() {
        // The age is returned exactly as ControlCenter reports it, with no conversion here.
        return ControlCenter.getInstance().getTrueNameAge();
    }


    public void wdPay(String price, String serverName, String serverId, String roleName, String roleID, String roleLevel,
                      String goodsName, String goodsDesc, String goodsId, String cpOrder, String extendstr, String payurl) {
        // Price and the other order fields stay strings and keep their order when handed to
        // ControlCenter.pay.
        ControlCenter.getInstance().pay(price, serverName, serverId, roleName, roleID, roleLevel,
                goodsName, goodsDesc, goodsId, cpOrder, extendstr, payurl);
    }

    /**
     * 微信登录
     */
    public void wxLogin(String wxCode) {
        // Unlike wdLogin, this goes to ControlUI, which runs the loading login with the given
        // WeChat code.
        ControlUI.getInstance().doLoadingLoginWechat(wxCode);
    }


}
