package com.fenrotix.sdkbx.ui;

public final class BuildConfig {
    /**
     * Release build constants for the UI module; debug-only branches compile away.
     */
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.fenrotix.sdkbx.ui";
    public static final String BUILD_TYPE = "release";
}
