/*
 * Fetches a payment order's info through PayService on a new thread, then returns to the context's
 * UI thread to close the pay dialog and report the outcome to ControlCenter. A state code of 1
 * counts as success and hands the data's order_id to onPayResult. A null result, any other code,
 * or an exception while reading the reply reports -3 through onResult.
 */
package com.quadelix.inner.utils.task;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.ralvilia.core.net.HttpResultData;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.platform.ControlUI;
import com.quadelix.inner.service.PayService;

public class PayOrderHelper {

    private Context context;

    public PayOrderHelper(Context context){
        this.context=context;
    }

    public void startPayment(final String orderId){
        new Thread(new Runnable() {
            @Override
            public void run() {
                final  HttpResultData result= new PayService().getOrderInfo(orderId,context);
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(result==null)
                        {
                            // A null result gets the same -3 code as a refused payment, but with a
                            // fixed message in place of the server's.
                            ControlUI.getInstance().dismissPayDialog();
                            ControlCenter.getInstance().onResult(-3, "支付错误");
                            return;
                        }
                        try {
                            int res = result.state.optInt("code");
                            String msg = result.state.optString("msg");
                            // Every branch dismisses the pay dialog first, so the page closes
                            // whatever the outcome.
                            if(res==1){
                                ControlUI.getInstance().dismissPayDialog();
                                Toast.makeText(context,"支付成功",Toast.LENGTH_SHORT).show();
                                String game_order =result.data.optString("order_id");
                                ControlCenter.getInstance().onPayResult(game_order);
                            }else{
                                ControlUI.getInstance().dismissPayDialog();
                                Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                                ControlCenter.getInstance().onResult(-3, msg);
                            }
                        } catch (Exception e) {
                            // Any exception while reading state or data closes the pay page and is
                            // reported as error -3.
                            e.printStackTrace();
                            ControlUI.getInstance().dismissPayDialog();
                            ControlCenter.getInstance().onResult(-3, "支付错误");
                        }
                    }
                });

            }
        }).start();

    }
}
