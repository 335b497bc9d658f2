// Stand-in for the plug-in framework: the plug-in's services are ordinary components, `that` is
// the service itself.
package com.ralvilia.dynamicload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DLBasePluginService extends Service {
    protected Service that = this;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
