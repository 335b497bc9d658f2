/*
 * Shows the order's price and product name with the pay channels that PayTask stored in
 * ControlCenter, and hands the submit to one of three pay tasks chosen by the selected channel's
 * type. While it lives, the activity registers itself as ControlUI's pay action behavior. If it is
 * closed without a submit, onDestroy reports a cancel result (-3) to ControlCenter.
 */
package com.quadelix.inner.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvilia.gamesdk.PayParam;
import com.quadelix.inner.interfaces.PayActionBehavior;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.platform.ControlUI;
import com.quadelix.inner.ui.adapter.PayListAdapter;
import com.quadelix.inner.utils.PluginResourceUtil;
import com.quadelix.inner.utils.task.BalanceTask;
import com.quadelix.inner.utils.task.PayOrderHelper;
import com.quadelix.inner.utils.task.WechatPayTask;

/**
 * The pay page: price, product and the channels; submit pays through the chosen channel.
 */
public class PayActivity extends BaseActivity implements PayActionBehavior {
    private PayListAdapter adapter;
    /**
     * Index of the chosen channel in the adapter. It stays 0, the first channel, until the player
     * taps a row.
     */
    private int selected = 0;
    /**
     * Set on submit so that onDestroy does not also report a cancel for an order that was sent to
     * pay.
     */
    private boolean submitted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PluginResourceUtil.getLayoutResIDByName(that, isLand() ? "dialog_float_charge_land" : "dialog_float_charge"));
        // Takes over the shared pay callback slot. onDestroy gives it back only if the slot still
        // points here.
        ControlUI.getInstance().mPayActionBehavior = this;
        PayParam payParam = ControlCenter.getInstance().getBaseInfo().payParam;
        ((TextView) findViewById(PluginResourceUtil.getIdResIDByName(that, "pay_charge_price"))).setText(payParam.getPrice() + "元");
        ((TextView) findViewById(PluginResourceUtil.getIdResIDByName(that, "pay_charge_productname"))).setText(payParam.getGoodsName());
        ListView listView = (ListView) findViewById(PluginResourceUtil.getIdResIDByName(that, "lv_paylist"));
        adapter = new PayListAdapter(that, PluginResourceUtil.getLayoutResIDByName(that, "item_pay"), ControlCenter.getInstance().mPayChannelList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = position;
                adapter.setSeclectedPosition(position);
            }
        });
        findViewById(PluginResourceUtil.getIdResIDByName(that, "pay_submit")).setOnClickListener(this);
        findViewById(PluginResourceUtil.getIdResIDByName(that, "float_close")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == PluginResourceUtil.getIdResIDByName(that, "float_close")) {
            finish();
        } else if (v.getId() == PluginResourceUtil.getIdResIDByName(that, "pay_submit")) {
            submitted = true;
            // Type "10" goes to WechatPayTask, "101" goes to BalanceTask, and any other type goes
            // to PayOrderHelper.
            String type = adapter.getItem(selected).getType();
            if ("10".equals(type)) {
                new WechatPayTask(that).payOnWechat(type);
            } else if ("101".equals(type)) {
                new BalanceTask(that).pay(type);
            } else {
                new PayOrderHelper(that).startPayment(type);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only when the slot still holds this activity, so a newer pay page that
        // registered itself is not unhooked.
        if (ControlUI.getInstance().mPayActionBehavior == this) {
            ControlUI.getInstance().mPayActionBehavior = null;
        }
        if (!submitted) {
            ControlCenter.getInstance().onResult(-3, "取消支付");
        }
    }
}
