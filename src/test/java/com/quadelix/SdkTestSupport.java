package com.quadelix;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric keeps static fields from one test to the next: this clears the SDK's singletons so
 * that each test starts as a freshly loaded plug-in.
 */
public class SdkTestSupport {
    private static final String[][] SINGLETONS = {
            {"com.quadelix.inner.platform.ControlCenter", "instance"},
            {"com.quadelix.inner.maneger.FloatMessageManager", "sInstance"},
            {"com.quadelix.inner.maneger.FloatWindowManager", "sInstance"},
            {"com.quadelix.inner.maneger.CheckTimeOutHelper", "singleInstance"},
            {"com.quadelix.inner.database.OrderDatabaseHelper", "sharedDatabase"},
            {"com.quadelix.inner.download.DownLoadService", "downLoadManager"},
    };

    public static void reset() throws Exception {
        for (String[] singleton : SINGLETONS) {
            field(singleton[0], singleton[1]).set(null, null);
        }
        ((Map<?, ?>) field("com.quadelix.inner.database.DaoFactory", "daoCache").get(null)).clear();
    }

    private static Field field(String className, String name) throws Exception {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
