// Stand-in for the plug-in framework that loads this plug-in into a game. Here the plug-in's
// activities are ordinary components of the manifest, so the proxy `that` is the activity itself.
package com.ralvilia.dynamicload;

import android.app.Activity;

public class DLBasePluginActivity extends Activity {
    protected Activity that = this;

    public Activity getProxyActivity() {
        return that;
    }
}
