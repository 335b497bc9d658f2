/*
 * Fetches an order id from PayService on a worker thread. On success it saves the order in
 * ControlCenter and in the order DAO, then opens the pay URL in a web view on the UI thread.
 */
package com.quadelix.inner.utils.task;

import android.app.Activity;
import android.text.TextUtils;

import com.ralvilia.core.net.HttpResultData;
import com.ralvilia.gamesdk.PayParam;
import com.quadelix.inner.database.DaoFactory;
import com.quadelix.inner.database.PayParamWrapper;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.service.PayService;
import com.quadelix.inner.utils.UiUtil;

/**
 * H5 pay: creates the order, keeps it for the pending-order check, then opens the pay page.
 */
public class H5PayTask {

    public void pay(final PayParam payParam) {
        final Activity activity = ControlCenter.getInstance().getmContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResultData result = new PayService().getOrderId(payParam);
                // Success needs a state with code 1 and a data object. Anything else, including a
                // missing state, counts as failure.
                final boolean ok = result.state != null && result.state.optInt("code") == 1 && result.data != null;
                if (ok) {
                    payParam.setOrderId(result.data.optString("order_id"));
                    ControlCenter.getInstance().getBaseInfo().payParam = payParam;
                    DaoFactory.getOrderDao(activity).insert(new PayParamWrapper(payParam, 0, 0));
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!ok) {
                            // A failure is reported to the game as result -3, with the server's
                            // message, or with a fixed text when there was no state.
                            ControlCenter.getInstance().onResult(-3, result.state == null ? "支付错误" : result.state.optString("msg"));
                            return;
                        }
                        String url = result.data.optString("pay_url");
                        // An empty or missing pay_url falls back to the URL already in the pay
                        // parameters.
                        UiUtil.startWebView(activity, TextUtils.isEmpty(url) ? payParam.getPayUrl() : url);
                    }
                });
            }
        }).start();
    }
}
