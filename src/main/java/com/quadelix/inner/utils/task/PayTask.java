/*
 * Shows the pay loading dialog, then asks PayService on a worker thread which payments this order
 * can use and builds a sorted channel list from them. Back on the UI thread it closes the dialog.
 * If there is no channel, it reports -3 to the game; otherwise it stores the list in ControlCenter
 * and starts PayActivity in the plug-in, which reads the list from there.
 */
package com.quadelix.inner.utils.task;

import android.app.Activity;

import com.ralvilia.core.net.HttpResultData;
import com.ralvilia.dynamicload.internal.DLIntent;
import com.ralvilia.dynamicload.internal.DLPluginManager;
import com.ralvilia.gamesdk.PayParam;
import com.quadelix.inner.bean.PayChannelBean;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.service.PayService;
import com.quadelix.inner.ui.activity.PayActivity;
import com.quadelix.inner.ui.loading.LoadingPayDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Asks the service which channels can pay this order, then opens the pay page with them.
 */
public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public void pay(final PayParam payParam) {
        LoadingPayDialog.init(activity);
        LoadingPayDialog.getInstance().show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResultData result = new PayService().getPayStateV2(payParam);
                final ArrayList<PayChannelBean> channels = new ArrayList<PayChannelBean>();
                // A missing data object or payments array leaves the channel list empty.
                JSONArray list = result.data == null ? null : result.data.optJSONArray("payments");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    PayChannelBean bean = new PayChannelBean();
                    bean.setType(item.optString("type"));
                    bean.setName(item.optString("name"));
                    bean.setOrder(item.optInt("order"));
                    bean.setRecommend(item.optInt("recommend"));
                    channels.add(bean);
                }
                // Sorted by PayChannelBean's own ordering, which sets the order in which the pay
                // page lists the channels.
                Collections.sort(channels);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed first, on both the error path and the success path.
                        LoadingPayDialog.getInstance().dismiss();
                        if (channels.isEmpty()) {
                            String msg = result.state == null ? "" : result.state.optString("msg");
                            ControlCenter.getInstance().onResult(-3, msg.isEmpty() ? "没有可用的支付方式" : msg);
                            return;
                        }
                        // Must be set before PayActivity starts, because its onCreate builds the
                        // list from this field.
                        ControlCenter.getInstance().mPayChannelList = channels;
                        DLIntent intent = new DLIntent(ControlCenter.mPluginPackageName, PayActivity.class);
                        DLPluginManager.getInstance(activity).startPluginActivity(activity, intent);
                    }
                });
            }
        }).start();
    }
}
