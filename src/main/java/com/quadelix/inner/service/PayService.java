/*
 * Wraps the payment server calls: placing orders, checking order status, querying payment options
 * and balances, and starting web payment in a WebView. Most methods build a string map, send it
 * through the RequestHelper singleton's encrypted POST and parse the reply's state and data into
 * an HttpResultData. getPayState instead signs a JSON payload with the app key. Order fields come
 * from the caller or from the PayParam stored on the shared BaseInfo, and getOrderInfo saves each
 * successful order through the order DAO. Only checkPayResultV2 reports through a callback, using
 * the ApiClient that the Context constructor creates.
 */
package com.quadelix.inner.service;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.Toast;

import com.ralvilia.core.net.ApiCallback;
import com.ralvilia.core.net.ApiClient;
import com.ralvilia.core.net.HttpConnectionUtil;
import com.ralvilia.core.net.HttpResultData;
import com.ralvilia.gamesdk.PayParam;
import com.ralvilia.gamesdk.UnionCallBack;
import com.quadelix.inner.account.AccountClient;
import com.quadelix.inner.base.BaseInfo;
import com.quadelix.inner.base.GameRoleInfo;
import com.quadelix.inner.base.InitInfo;
import com.quadelix.inner.database.DaoFactory;
import com.quadelix.inner.database.PayParamWrapper;
import com.quadelix.inner.bean.YouBiBalanceBean;
import com.quadelix.inner.encrypt.ParamEncryptor;
import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.utils.PluginCommonFunctionUtils;
import com.quadelix.inner.utils.RequestHelper;
import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PayService extends AccountClient {
    /**
     * Set only by the Context constructor; after the no-arg constructor it stays null, so
     * checkPayResultV2 throws inside its try, prints the exception and never calls the callback.
     */
    private ApiClient apiClient;

    public PayService(){

    }

    public PayService(Context context) {
        apiClient = new ApiClient(context);
    }

    /**
     * 查询订单支付结果
     */
    public HttpResultData checkPayResult(String orderID) {
        // Blocking status lookup for one order; a thrown exception and a reply without state both
        // return a result whose state is left as constructed.
        HttpResultData result = new HttpResultData();
        Map<String, String> datas = new HashMap<>();
        try {
            datas.put("orderId", orderID);
            String jsonstring=RequestHelper.getInstance().httpPostEncrypted("https://pay.gamesdk.example/order/status",datas);
            JSONObject jsonObject=new JSONObject(jsonstring);
            result.state=jsonObject.optJSONObject("state");
            result.data=jsonObject.optJSONObject("data");
            LogUtil.i("checkPayResult: " + jsonObject.toString());
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }


    /**
     * The order id is signed by buildSignedParams and sent through ApiClient, and the outcome
     * reaches the caller only through callBack; exceptions before the request is sent are printed
     * and the callback is not called.
     */
    public void checkPayResultV2(String orderID, final UnionCallBack<HttpResultData> callBack) {
        try {
            Map<String, String> param = new HashMap<>();
            param.put("orderId", orderID);
            LogUtil.i("checkPayResultV2: https://pay.gamesdk.example/order/status");
            Map<String, String> params = RequestHelper.getInstance().buildSignedParams(param);
            apiClient.post("https://pay.gamesdk.example/order/status", params, new ApiCallback() {
                // An HTTP error response gives the network-error message, while a transport
                // IOException below gives a different program-error message, so callers can tell
                // the two apart by text.
                protected void handleHttpError(Response response) {
                    callBack.onFailure("查询支付网络异常");
                }

                protected void handleSuccess(Response response) throws Exception {
                    // The whole reply body is encrypted and must be decrypted before parsing; an
                    // OkHttp body's string() can be read only once.
                    String encryptData = ParamEncryptor.decryptData(response.body().string());

                    HttpResultData result = new HttpResultData();

                    JSONObject jsonObject = new JSONObject(encryptData);

                    result.state = jsonObject.optJSONObject("state");
                    result.data = jsonObject.optJSONObject("data");
                    LogUtil.i("checkPayResult: " + encryptData);
                    callBack.onSuccess(result);
                }


                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    // super.onFailure runs first so ApiCallback's own failure handling still
                    // happens before the caller is told.
                    super.onFailure(call, e);
                    callBack.onFailure("查询支付程序异常");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * 获取自有订单信息
     * httpPostEncrypted
     */

    public HttpResultData getOrderId(PayParam payParam) {
        HttpResultData resultJson = new HttpResultData();
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String sessionid = baseInfo.gSessionId;

        Map<String, String> datas = new HashMap<>();
        try {
            // h5Order is always sent as "1"; the CP order goes into both remark and cpOrder, and
            // the role id into both role and roleID.
            datas.put("username", payParam.getUserName());
            datas.put("sid", sessionid);
            datas.put("goodsName", payParam.getGoodsName());
            datas.put("goodsDesc", payParam.getGoodsDesc());
            datas.put("goodsID", payParam.getGoodsID());
            datas.put("role", payParam.getRoleID());
            datas.put("extends", payParam.getExtension());
            datas.put("h5Order", "1");
            datas.put("remark", payParam.getCpOrder());
            datas.put("udid", payParam.getUid());
            datas.put("price", payParam.getPrice());

            datas.put("channel", baseInfo.gChannnel);

            datas.put("serverName", payParam.getServerName());
            datas.put("serverId", payParam.getServerId());
            datas.put("roleName", payParam.getRoleName());
            datas.put("roleID", payParam.getRoleID());
            datas.put("roleLevel", payParam.getRoleLevel());
            datas.put("cpOrder", payParam.getCpOrder());
            datas.put("notifyURL", payParam.getPayUrl());

            String jsonstring=RequestHelper.getInstance().httpPostEncrypted("https://pay.gamesdk.example/pay/order",datas);
            LogUtil.i("getH5OrderId:================"+jsonstring);
             JSONObject jsonObject=new JSONObject(jsonstring);
                resultJson.state=jsonObject.optJSONObject("state");
              resultJson.data=jsonObject.optJSONObject("data");

            return resultJson;
        } catch (Exception e) {
            return resultJson;
        }


    }




    /**
     * 获得支付信息 下单后后端返回的orderID
     */

    public HttpResultData getOrderInfo(String cid, Context context) {
        // Places an order for the PayParam already stored in BaseInfo, with cid as the pay
        // channel. On code 1 the returned order_id is written back into that shared PayParam and
        // the order is inserted locally, with both extra int arguments 0. Any other code with a
        // non-empty msg shows that message as a centred long toast for about 5 seconds.
        HttpResultData resultJson = new HttpResultData();
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        PayParam paramsInfo = baseInfo.payParam;
        String msg;
        int code;
        Map<String, String> datas = new HashMap<>();
        try {
            datas.put("username", paramsInfo.getUserName());
            datas.put("udid", paramsInfo.getUid());
            datas.put("price", paramsInfo.getPrice());
            datas.put("channel", baseInfo.gChannnel);
            datas.put("payChannel", cid);
            datas.put("serverName", paramsInfo.getServerName());
            datas.put("serverId", paramsInfo.getServerId());
            datas.put("roleName", paramsInfo.getRoleName());
            datas.put("roleID", paramsInfo.getRoleID());
            datas.put("roleLevel", paramsInfo.getRoleLevel());
            datas.put("goodsName", paramsInfo.getGoodsName());
            datas.put("goodsDesc", paramsInfo.getGoodsDesc());
            datas.put("goodsID", paramsInfo.getGoodsID());
            datas.put("cpOrder", paramsInfo.getCpOrder());
            datas.put("extends", paramsInfo.getExtension());
            datas.put("notifyURL", paramsInfo.getPayUrl());
            // remark carries the extension value here, whereas getOrderId sends the CP order as
            // remark.
            datas.put("remark", paramsInfo.getExtension());


            String jsonstring=RequestHelper.getInstance().httpPostEncrypted("https://pay.gamesdk.example/pay/order",datas);
            LogUtil.i("getOrderInfo:" + jsonstring);
            JSONObject jsonObject = new JSONObject(jsonstring);
            resultJson.state=jsonObject.optJSONObject("state");

            code = resultJson.state.optInt("code");
            msg = resultJson.state.optString("msg");
            if (code == 1) {
                resultJson.data=jsonObject.optJSONObject("data");
                paramsInfo.setOrderId(resultJson.data.optString("order_id"));
                DaoFactory.getOrderDao(context).insert(new PayParamWrapper(paramsInfo, 0, 0));
            } else if (!TextUtils.isEmpty(msg)) {
                // The message path requires context to be an Activity for runOnUiThread; any other
                // context makes the cast throw into the catch below, after state was already set.
                final Activity activity = (Activity) context;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        showMyToast(toast, 5000);
                    }
                });
            }

            return resultJson;
        } catch (Exception e) {
            e.printStackTrace();
            return resultJson;
        }
    }




    /**
     * 支付结果查询
     */

    public HttpResultData getPayState(PayParam payParam) {
        // Signs a JSON payload under the service name sdk.pay.getPayState with the app id and key,
        // then posts plain form fields through HttpConnectionUtil rather than the encrypted
        // helper. price is sent both inside the signed data and as its own field, while androidId
        // is sent only outside the signature.
        HttpResultData resultJson = new HttpResultData();
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String appidstr = baseInfo.gAppId;
        String appkey = baseInfo.gAppKey;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", payParam.getUserName());
            jsonObject.put("udid", payParam.getUid());
            jsonObject.put("channel", baseInfo.gChannnel);
            jsonObject.put("price", payParam.getPrice());
            jsonObject.put("sdkVersion", baseInfo.sdkVersion);
            String sign = PluginCommonFunctionUtils.getSignString("sdk.pay.getPayState", appidstr, appkey, jsonObject);
            LogUtil.i("sign:" + sign);
            Map<String, String> datas = new HashMap<>();
            datas.put("service", "sdk.pay.getPayState");
            datas.put("appid", appidstr);
            datas.put("androidId", baseInfo.androidId);
            datas.put("price", payParam.getPrice());
            datas.put("data", jsonObject.toString());
            datas.put("sign", sign);
            String postRequest = HttpConnectionUtil.getHttp().postRequset("https://api.gamesdk.example/", datas);
            jsonObject = new JSONObject(postRequest);
            resultJson.state = jsonObject.optJSONObject("state");
            resultJson.data = jsonObject.optJSONObject("data");
            LogUtil.i("getPayState:" + jsonObject.toString());
            return resultJson;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }


    /**
     * Queries payments through the encrypted helper, sending only username and price.
     */
    public HttpResultData getPayStateV2(PayParam payParam) {
        HttpResultData resultJson = new HttpResultData();
        Map<String, String> datas = new HashMap<>();
        try {
            datas.put("username", payParam.getUserName());
            datas.put("price", payParam.getPrice());
            datas.put("price", payParam.getPrice());

            String jsonstring=RequestHelper.getInstance().httpPostEncrypted("https://pay.gamesdk.example/pay/payments",datas);
          JSONObject jsonObject=new JSONObject(jsonstring);
            resultJson.state=jsonObject.optJSONObject("state");
            resultJson.data=jsonObject.optJSONObject("data");
            LogUtil.i("getPayState:" + jsonObject.toString());
            return resultJson;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }




    /**
     * 查询角色的奖励余额
     */

    public String getWalletBalance(GameRoleInfo gameRoleInfo) {
        // Returns the raw reply string unparsed, or an empty string on any failure, including when
        // BaseInfo has no login or loginResult yet.
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        Map<String, String> datas = new HashMap<>();
        try {
            datas.put("username", baseInfo.login.getU());
            datas.put("uid", baseInfo.loginResult.getUid());
            datas.put("roleId", gameRoleInfo.getRoleId());
            datas.put("serverId", gameRoleInfo.getServerId());

            String jsonstring=RequestHelper.getInstance().httpPostEncrypted("https://api.gamesdk.example/api/game/getRewardBalance",datas);
            LogUtil.i("getWalletBalance:"+jsonstring);

            return jsonstring;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * 调取微信下单接口
     * httpPostEncrypted
     */

    public HttpResultData getWeChatOrder(String cid, Context context) {
        // Sends the same order request as getOrderInfo but without udid and channel and with
        // sdkVersion added; on code 1 data is returned, while nothing is saved locally and the
        // shared PayParam's order id is not updated.
        HttpResultData resultJson = new HttpResultData();
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();

        PayParam paramsInfo = baseInfo.payParam;
        String msg;
        int code;
        Map<String, String> datas = new HashMap<>();
        try {
            datas.put("username", paramsInfo.getUserName());
            datas.put("price", paramsInfo.getPrice());
            datas.put("payChannel", cid);
            datas.put("serverName", paramsInfo.getServerName());
            datas.put("serverId", paramsInfo.getServerId());
            datas.put("roleName", paramsInfo.getRoleName());
            datas.put("roleID", paramsInfo.getRoleID());
            datas.put("roleLevel", paramsInfo.getRoleLevel());
            datas.put("goodsName", paramsInfo.getGoodsName());
            datas.put("goodsDesc", paramsInfo.getGoodsDesc());
            datas.put("goodsID", paramsInfo.getGoodsID());
            datas.put("cpOrder", paramsInfo.getCpOrder());
            datas.put("extends", paramsInfo.getExtension());
            datas.put("notifyURL", paramsInfo.getPayUrl());
            datas.put("sdkVersion", baseInfo.sdkVersion);
            datas.put("remark", paramsInfo.getExtension());

            String jsonData=RequestHelper.getInstance().httpPostEncrypted("https://pay.gamesdk.example/pay/order",datas);
            JSONObject jsonObject = new JSONObject(jsonData);
            resultJson.state=jsonObject.optJSONObject("state");
                code = resultJson.state.optInt("code");
            msg = resultJson.state.optString("msg");
            if (code == 1) {
                resultJson.data=jsonObject.optJSONObject("data");

            } else if (!TextUtils.isEmpty(msg)) {
                final Activity activity = (Activity) context;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The toast is built on the context held by ControlCenter, while the
                        // Activity cast is still needed to reach runOnUiThread.
                        Toast toast = Toast.makeText(ControlCenter.getInstance().getmContext(), msg, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        showMyToast(toast, 5000);
                    }
                });
            }
            LogUtil.i("getWeChatInfo: " + jsonObject.toString());
            return resultJson;
        } catch (Exception e) {
            e.printStackTrace();
            return resultJson;
        }
    }


    /**
     * 获取游豆余额
     */

    public YouBiBalanceBean getYouBiBalance() {
        // Returns null unless the request succeeds with state code 1. getInt throws when a value
        // is missing or not numeric; if coin parses but point does not, the bean already exists
        // and is returned with only coin set.
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();

        Map<String, String> map = new HashMap<>();
        com.quadelix.inner.bean.YouBiBalanceBean youBiBalanceBean = null;
        try {
            String uid = baseInfo.loginResult.getUid();
            InitInfo initInfo=InitInfo.getInstance();
            String channel = initInfo.getChannel_ID();
            String ucChanel = initInfo.getLogicChannel();
            String androidversion = initInfo.getAndroidVersion();
            String manufacturer = initInfo.getManufacturer();
            String phoneModel = initInfo.getModel();
            String u8OldChannel = initInfo.getU8OldChannel();
            // Only the decrypted channel is replaced by an empty string when null; the other
            // device fields go in as returned.
            map.put("decryptChannel", channel==null?"":channel);
            map.put("unDecryptChannel",ucChanel);
            map.put("androidVersion", androidversion);
            map.put("manufacturer", manufacturer);
            map.put("phoneModel", phoneModel);
            map.put("oldChannel", u8OldChannel);
            map.put("ver_id", baseInfo.gChannnel);
            map.put("uid", uid);
            HttpResultData resultJson = new HttpResultData();
            String jsonString=RequestHelper.getInstance().httpPostEncrypted("https://api.gamesdk.example/api/game/getboxbalance",map);
            JSONObject jsonObject=new JSONObject(jsonString);
            resultJson.state = jsonObject.optJSONObject("state");
            JSONObject data = jsonObject.optJSONObject("data");
            Log.i("gameSDK:", "getBoxBalance:" + data);
            // A missing code defaults to 0, which counts as failure.
            int code = resultJson.state.optInt("code", 0);
            if (code == 1) {
                youBiBalanceBean = new YouBiBalanceBean();
                youBiBalanceBean.setCoin(data.getInt("coin"));
                youBiBalanceBean.setPoint(data.getInt("point"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return youBiBalanceBean;
    }


    /**
     * 网页支付
     *
     * @param webView
     */


    public void pay(WebView webView) {
        // Posts the current order's price as a form body to the PayParam's pay URL inside the
        // WebView; with price "6" the body is "&money=6", leading ampersand included, encoded with
        // the platform default charset.
        try {
            BaseInfo ginfo = ControlCenter.getInstance().getBaseInfo();
            String price = String.valueOf(ginfo.payParam.getPrice());
            StringBuilder postData = new StringBuilder();
            postData.append("&money=" + price);
            byte[] postDataBytes = postData.toString().getBytes();
            webView.postUrl(ginfo.payParam.getPayUrl(), postDataBytes);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showMyToast(final Toast toast, final int cnt) {
        // Shows the toast at once and then every 3000 ms, keeping it up longer than one
        // LENGTH_LONG; with cnt 5000 it is shown at 0 and 3000 ms and cancelled at 5000 ms.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, 3000);
        // This one-shot timer also cancels the repeating timer; otherwise the toast would keep
        // reappearing. It then ends its own thread.
        final Timer stopTimer = new Timer();
        stopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
                stopTimer.cancel();
            }
        }, cnt);
    }
}
