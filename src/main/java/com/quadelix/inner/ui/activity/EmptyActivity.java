/*
 * Shows an empty layout and, on every resume, closes the SDK UI through ControlUI and starts the
 * floating home screen through the plugin manager with ControlCenter's context.
 */
package com.quadelix.inner.ui.activity;

import android.os.Bundle;

import com.ralvilia.dynamicload.internal.DLIntent;
import com.ralvilia.dynamicload.internal.DLPluginManager;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.platform.ControlUI;
import com.quadelix.inner.utils.PluginResourceUtil;

public class EmptyActivity extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PluginResourceUtil.getLayoutResIDByName(that, "activity_empty"));
    }

    @Override
    public void onResume() {
        // Runs on each resume, not only the first, so coming back to this screen launches the home
        // screen again.
        super.onResume();
        ControlUI.getInstance().closeSDKUI();
        DLIntent intent = new DLIntent(
                ControlCenter.mPluginPackageName,
                FloatHomeActivity.class);
        DLPluginManager.getInstance(ControlCenter.getInstance().getmContext())
                .startPluginActivity(ControlCenter.getInstance().getmContext(), intent);
    }
}
