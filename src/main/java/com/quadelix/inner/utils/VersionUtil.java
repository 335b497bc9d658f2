package com.quadelix.inner.utils;

import android.content.Context;

/**
 * The game's own version.
 */
public class VersionUtil {
    /**
     * The game's versionCode, or 0 when it cannot be read.
     */
    public static int getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
