package com.fenrotix.sdkbx;

public final class BuildConfig {
    /**
     * Release build constants; with DEBUG false, debug-only branches compile away.
     */
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.fenrotix.sdkbx";
    public static final String BUILD_TYPE = "release";
}
