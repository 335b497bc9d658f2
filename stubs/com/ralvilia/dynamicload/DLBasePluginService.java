// Stand-in for the plug-in framework: the plug-in's services are ordinary components. `that`, the
// framework's proxy service, is a plain Service over the component's own context, so that calls the
// plug-in forwards to it (getSystemService) reach the system rather than the plug-in again.
package com.ralvilia.dynamicload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class DLBasePluginService extends Service {
    protected Service that;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        that = new ProxyService(base);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    static class ProxyService extends Service {
        ProxyService(Context base) {
            attachBaseContext(base);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
