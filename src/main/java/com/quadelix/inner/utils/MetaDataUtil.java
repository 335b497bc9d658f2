/*
 * Reads values from the meta-data entries of this app's own manifest through PackageManager with
 * GET_META_DATA. Each getter fetches the ApplicationInfo fresh on every call. Each one falls back
 * when the package lookup fails or there is no meta-data bundle: false for booleans, the caller's
 * default for ints and an empty string for strings.
 */
package com.quadelix.inner.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.quadelix.inner.log.LogUtil;

/**
 * Description: meta数据获取工具
 */
public class MetaDataUtil {

    /**
     * Description: 注册模式所用的key
     */
    public static final class RegisterModeKeys {
        /**
         * Meta-data key name that callers pass to one of the getters below.
         */
        public static final String REGISTER_MODE = "sh_register_mode";
    }

    /**
     * Description: 通过key获取md中boolean类型的值
     */
    public static Boolean getBooleanMetaData(Context context, String key) {
        ApplicationInfo appi;
        try {
            appi = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return false;
        }

        if (appi.metaData != null) {
            // Bundle.getBoolean returns false for a missing key or for a value of another type, so
            // absent and false look the same to callers.
            return(appi.metaData.getBoolean(key));
        } else {
            LogUtil.w("sdkinfo metaData is null");
        }
        return false;
    }

    /**
     * Description: 通过key获取md中int类型的值
     */
    public static int getIntMetaData(Context context, String key, int defaultv) {
        ApplicationInfo appi;
        try {
            appi = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return defaultv;
        }

        if (appi.metaData != null) {
            // When the bundle exists but lacks the key, Bundle.getInt gives 0, so defaultv is
            // returned only when the lookup fails or there is no bundle.
            return(appi.metaData.getInt(key));
        } else {
            LogUtil.w("sdkinfo metaData is null");
        }
        return defaultv;
    }

    /**
     * Description: 通过key获取md中String类型的值
     */
    public static String getStringMetaData(Context context, String key) {
        ApplicationInfo appInfo;
        String infoID = "";
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // Any stored type is accepted and turned into text with toString, so an int entry of 5
            // comes back as "5"; a missing key leaves the empty string.
            if (metaData != null && metaData.get(key) != null) {
                infoID = metaData.get(key).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LogUtil.d("getXmlTagWithKey " + infoID);
        return infoID;
    }


}
