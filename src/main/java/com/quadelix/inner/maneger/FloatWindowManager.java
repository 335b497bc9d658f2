package com.quadelix.inner.maneger;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quadelix.inner.base.BaseInfo;
import com.quadelix.inner.interfaces.FloatWindowBehavior;
import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.platform.ControlUI;
import com.quadelix.inner.utils.PluginCommonFunctionUtils;

/**
 * 悬浮窗
 */
public class FloatWindowManager {
    private static FloatWindowManager sInstance;
    private FloatWindowBehavior behavior;
    private Context context;
    private boolean bound;

    private FloatWindowManager() {
    }

    public static FloatWindowManager getInstance() {
        if (sInstance == null) {
            sInstance = new FloatWindowManager();
        }
        return sInstance;
    }

    /**
     * behavior is set only once the service connects. Until then, or if binding fails, every
     * behavior call below is skipped. On disconnect, bound and behavior are kept.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onBindingDied(ComponentName name) {
            bound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.d("FloatWindowManager onServiceConnected");
            behavior = (FloatWindowBehavior) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binding stays registered and comes back when the service does.
        }
    };

    public void initFloatWindow(Context context) {
        LogUtil.d("initFloatWindow");
        this.context = context;
        // Records whether the bind was accepted, so unbindFloatService only unbinds a live
        // binding.
        bound = ControlUI.getInstance().bindPluginService(this.context, this.serviceConnection);
    }

    public void clickFloatWindow(){
        if (behavior != null){
            behavior.performClick();
        }
    }

    /**
     * 解绑服务
     */
    public void unbindFloatService(){
        // Unbinding a connection that is not registered throws IllegalArgumentException; the flag
        // prevents a second unbind.
        if (bound){
            context.unbindService(serviceConnection);
            bound = false;
        }
    }

    public void setRedPoint(boolean show){
        if (behavior != null){
            behavior.setRedPoint(show);
        }
    }

    public void refreshFloatWindow(){
        if (behavior != null){
            behavior.updateView();
        }
    }

    public void hideFloatWindow(){
        if (behavior != null){
            behavior.hide();
        }
    }

    public void showFloatWindow(){
        if (behavior != null){
            behavior.show();
        }
    }

    /**
     * The dot stays off only when all three hold: bind-phone counter at least 3, official-account
     * flag false, and no unread news. For example, a counter of 2 turns it on regardless of the
     * others.
     */
    public void updateRedPoint() {
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        int bindPhoneCounter = PluginCommonFunctionUtils.getIntKeyForValue(context,
                "BINGPHONE_COUNTER" + baseInfo.login
                        .getU());

        //是否存在未读信息
        int newMessageSize = FloatMessageManager.getInstance().getNewMessageSize();

        setRedPoint(false);

        boolean gzhstate = PluginCommonFunctionUtils.getStringKeyForBoolValue(context, "WX_GONGZHONGHAO" + baseInfo.login.getU());
        LogUtil.d("红点状态：gzhstate=" + gzhstate + " bindState=" + bindPhoneCounter + " newMessageSize=" + newMessageSize);

        if (bindPhoneCounter >= 3 && !gzhstate && newMessageSize <= 0) {
            setRedPoint(false);
        } else {
            setRedPoint(true);
        }
    }
}
