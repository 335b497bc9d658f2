/*
 * Fetches an order's result through PayService on a new background thread, then handles the reply
 * on the UI thread of the Activity given to the constructor. A null reply, a non-1 code or any
 * exception closes the pay dialog and reports -3 to ControlCenter.onResult. Code 1 closes the
 * dialog, shows a toast and passes the server's order_id to ControlCenter.onPayResult. The context
 * must be an Activity, because it is cast for runOnUiThread.
 */
package com.quadelix.inner.utils.task;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.ralvilia.core.net.HttpResultData;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.platform.ControlUI;
import com.quadelix.inner.service.PayService;

/**
 * 余额支付
 */
public class BalanceTask {

    /**
     * Used both for the network call and as the Activity whose UI thread runs the result handling.
     */
    private Context context;

    public BalanceTask(Context context) {
        this.context = context;
    }

    public void pay(final String orderId) {

        Thread thread = new Thread() {
            @Override
            public void run() {
                final PayService payService = new PayService();
                // This is a blocking network call, which is why it runs off the main thread; the
                // result is final so the UI runnable can read it.
                final HttpResultData orderInfo = payService.getOrderInfo(orderId, context);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (orderInfo == null) {

                            ControlUI.getInstance().dismissPayDialog();
                            ControlCenter.getInstance().onResult(-3, "支付错误");
                            return;
                        }
                        try {
                            int code = orderInfo.state.optInt("code");
                            String msg = orderInfo.state.optString("msg");

                            // Only code 1 counts as success; a missing code reads as 0 through
                            // optInt and takes the failure branch.
                            if (code == 1) {
                                ControlUI.getInstance().dismissPayDialog();
                                Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                                // order_id comes from the reply rather than from the orderId
                                // argument, and is empty when absent.
                                String order_id = orderInfo.data.optString("order_id");
                                ControlCenter.getInstance().onPayResult(order_id);
                            } else {

                                ControlUI.getInstance().dismissPayDialog();
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                ControlCenter.getInstance().onResult(-3, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An exception here, such as one from a null state, closes the pay page
                            // and reports -3 with a fixed message.
                            ControlUI.getInstance().dismissPayDialog();
                            ControlCenter.getInstance().onResult(-3, "支付错误");
                        }
                    }
                });
            }
        };
        thread.start();
    }

}
