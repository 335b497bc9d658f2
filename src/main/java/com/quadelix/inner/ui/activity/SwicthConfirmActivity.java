/*
 * Shows a switch-account confirmation dialog from the dialog_switch_confirm layout on a
 * transparent window. Cancel only closes it. Confirm finishes ControlUI's mVerifyActionBehavior
 * activity if it is still open, calls ControlCenter logout, and then closes.
 */
package com.quadelix.inner.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.platform.ControlUI;
import com.quadelix.inner.utils.PluginResourceUtil;

/**
 * 切换账号确认二次确认
 */
public class SwicthConfirmActivity extends BaseActivity implements View.OnClickListener {
    /**
     * View ids are looked up by resource name on each click, since they come from
     * PluginResourceUtil rather than compile-time constants.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == PluginResourceUtil.getIdResIDByName(that,"zw_cancel")) {
            finish();
        } else if (v.getId() == PluginResourceUtil.getIdResIDByName(that,"zw_confirm")) {
            ControlUI controlUI = ControlUI.getInstance();
            // It is finished only when present and not already finishing, so a repeated confirm
            // does not finish it twice.
            if (controlUI.mVerifyActionBehavior != null && !controlUI.mVerifyActionBehavior.isFinishing()) {
                controlUI.mVerifyActionBehavior.finish();
            }
            ControlCenter.getInstance().logout();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PluginResourceUtil.getLayoutResIDByName(that,"dialog_switch_confirm"));

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(PluginResourceUtil.getIdResIDByName(that, "zw_cancel")).setOnClickListener(this);
        findViewById(PluginResourceUtil.getIdResIDByName(that, "zw_confirm")).setOnClickListener(this);
    }
}
