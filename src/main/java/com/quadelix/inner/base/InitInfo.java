package com.quadelix.inner.base;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.service.GameConfig;
import com.quadelix.inner.utils.PluginCommonFunctionUtils;

/**
 * The device and the install channel, as the requests report them.
 */
public class InitInfo {
    private static final InitInfo instance = new InitInfo();

    public static InitInfo getInstance() {
        return instance;
    }

    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    /**
     * The channel the APK carries; the tags written here are not encoded, so it is the tag itself.
     */
    public String getChannel_ID() {
        return getLogicChannel();
    }

    public String getLogicChannel() {
        Context context = ControlCenter.getInstance().getmContext();
        return context == null ? "" : GameConfig.getChannel(context);
    }

    /**
     * The first channel seen on this device, kept across updates.
     */
    public String getU8OldChannel() {
        Context context = ControlCenter.getInstance().getmContext();
        if (context == null) {
            return "";
        }
        String old = PluginCommonFunctionUtils.getStringKeyForValue(context, "u8_old_channel");
        if (TextUtils.isEmpty(old)) {
            old = getLogicChannel();
            PluginCommonFunctionUtils.setSharePreferences(context, "u8_old_channel", old);
        }
        return old;
    }
}
