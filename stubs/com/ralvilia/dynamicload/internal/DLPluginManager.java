// Stand-in for the plug-in framework: starts and binds the plug-in's components directly.
package com.ralvilia.dynamicload.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public class DLPluginManager {
    public static final int START_RESULT_SUCCESS = 0;
    private static final DLPluginManager instance = new DLPluginManager();

    public static DLPluginManager getInstance(Context context) {
        return instance;
    }

    public int startPluginActivity(Context context, DLIntent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return START_RESULT_SUCCESS;
    }

    public int startPluginService(Context context, DLIntent intent) {
        context.startService(intent);
        return START_RESULT_SUCCESS;
    }

    public int bindPluginService(Context context, DLIntent intent, ServiceConnection connection, int flags) {
        context.bindService(intent, connection, flags);
        return START_RESULT_SUCCESS;
    }
}
