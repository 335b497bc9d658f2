/*
 * Requests a payment order for an order id through PayService on a background thread, then acts on
 * the reply on the Activity's UI thread. On code 1 it stores the returned order_id in the shared
 * BaseInfo pay parameters and inserts a PayParamWrapper for them through the order DAO. When a
 * payURL is present, it also hands that URL with the referer to ControlUI.WXPay and sets
 * WxPayFlag. A null reply, a non-1 code, an empty payURL or any Throwable reports -3 through
 * ControlCenter.onResult with a message.
 */
package com.quadelix.inner.utils.task;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralvilia.core.net.HttpResultData;
import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.database.DaoFactory;
import com.quadelix.inner.database.PayParamWrapper;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.platform.ControlUI;
import com.quadelix.inner.service.PayService;

public class WechatPayTask {

    private Activity activity;

    public WechatPayTask(Context context){
        // The cast happens at construction, so a non-Activity context fails here rather than later
        // on the worker thread.
        this.activity = (Activity) context;
    }
    public void payOnWechat(final String orderId){

        Thread thread = new Thread(){
            @Override
            public void run() {
                final PayService payService = new PayService();
                final HttpResultData weChatOrder = payService.getWeChatOrder(orderId, activity);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (weChatOrder == null){
                            ControlCenter.getInstance().onResult(-3, "微信订单返回为空");
                            return;
                        }
                        try {

                            int code = weChatOrder.state.optInt("code");
                            String msg = weChatOrder.state.optString("msg");
                            if (code ==1 ){

                                // Missing keys read as empty strings; referer also defaults to
                                // empty explicitly.
                                String payURL = weChatOrder.data.optString("payURL");
                                String order_id = weChatOrder.data.optString("order_id");
                                String referer = weChatOrder.data.optString("referer","");
                                ControlCenter.getInstance().getBaseInfo().payParam.setOrderId(order_id);
                                // The order row is written before payURL is checked, so it exists
                                // even when the empty-payURL branch reports failure.
                                DaoFactory.getOrderDao(activity).insert(new PayParamWrapper(ControlCenter.getInstance().getBaseInfo().payParam, 0, 0));
                                LogUtil.e("gameSDK:"+payURL);
                                if (TextUtils.isEmpty(payURL)) {

                                    ControlCenter.getInstance().onResult(-3,"微信支付payURL为空");
                                }else {
                                    ControlUI.getInstance().WXPay(payURL,referer);
                                    // The flag is set only after WXPay is called, and only on the
                                    // success path.
                                    ControlCenter.getInstance().getBaseInfo().WxPayFlag=true;

                                }

                            }else {
                                ControlCenter.getInstance().onResult(-3, msg);
                            }
                        }catch (Throwable e){
                            e.printStackTrace();
                            ControlCenter.getInstance().onResult(-3,"启动微信支付出错");
                        }
                    }
                });
            }
        };
        thread.start();
    }
}
