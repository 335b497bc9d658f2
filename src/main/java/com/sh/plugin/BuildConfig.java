package com.sh.plugin;

/**
 * Every field is a compile-time constant copied into callers, so changing one requires rebuilding
 * them.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.sh.plugin_app";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "sample";
    public static final int VERSION_CODE = 10000;
    public static final String VERSION_NAME = "1.0.0";
    public static final String PLUGIN_NAME = "sh_plugin";
    public static final String FLAVOR_FULL_NAME = "sh_pluginSample";
}
