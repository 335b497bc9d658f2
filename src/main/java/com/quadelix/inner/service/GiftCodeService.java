/*
 * Requests gift codes from the SDK server for the logged-in user. Both methods build the same JSON
 * payload from the shared BaseInfo and InitInfo state: channel ids, device model, identifiers,
 * user agent, uid and username. They sign it with the app id and key and post it as a form to
 * Constants.BASE_URL_ZW. The reply is split into its state and data objects, and a present data
 * object means success. A login result must already be stored in BaseInfo before either method is
 * called.
 */
package com.quadelix.inner.service;

import android.util.Log;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.ralvilia.core.net.HttpConnectionUtil;
import com.ralvilia.core.net.HttpResultData;
import com.quadelix.inner.base.BaseInfo;
import com.quadelix.inner.base.InitInfo;
import com.quadelix.inner.bean.GiftBean;
import com.quadelix.inner.account.AccountClient;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.utils.Constants;
import com.quadelix.inner.utils.PluginCommonFunctionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftCodeService extends AccountClient {

    /**
     * Fetches one gift code for the gift id sent as tid. It returns the server's gift_code, or an
     * empty string when data is absent, when gift_code is missing, or when any step inside the try
     * throws.
     */
    public String getGiftCode(String id) {

        String result = "";
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String appKey = baseInfo.gAppKey;
        String appId = baseInfo.gAppId;
        String channel = baseInfo.gChannnel;
        String udid = baseInfo.UUID;
        String packageName = baseInfo.packageName;
        String httpAgent;
        // getDefaultUserAgent can throw; catching Throwable lets errors as well as exceptions fall
        // back to the http.agent system property, which may itself be null.
        try {
            httpAgent = WebSettings.getDefaultUserAgent(ControlCenter.getInstance().getmContext());
        } catch (Throwable e) {
            httpAgent = System.getProperty("http.agent");
        }

        // 用户的uid
        String uid = baseInfo.loginResult.getUid();

        JSONObject data = new JSONObject();

        try {

            InitInfo initInfo = InitInfo.getInstance();
            String decryptChannel = initInfo.getChannel_ID();
            String unDecryptChannel = initInfo.getLogicChannel();
            String androidVersion = initInfo.getAndroidVersion();
            String manufacturer = initInfo.getManufacturer();
            String phoneModel = initInfo.getModel();

            String oldChannel = initInfo.getU8OldChannel();
            // Only decryptChannel is defaulted. With org.json, put with a null value removes the
            // key, so any other null field, such as oaid, is simply left out of data.
            if (decryptChannel == null) {
                decryptChannel = "";
            }
            data.put("decryptChannel", decryptChannel);//解密渠道号
            data.put("unDecryptChannel", unDecryptChannel);//逻辑渠道号
            data.put("androidVersion", androidVersion);
            data.put("manufacturer", manufacturer);
            data.put("phoneModel", phoneModel);
            data.put("oldChannel", oldChannel);//u8老渠道号

            data.put("channel", channel);
            data.put("udid", udid);

            // 上传的包名信息
            data.put("packageName", packageName);
            data.put("oaid", baseInfo.oaId);

            data.put("imei", baseInfo.gIMSI1);
            data.put("sdkVersion", baseInfo.sdkVersion);

            data.put("ua", httpAgent);
            data.put("uid", uid);
            data.put("username", baseInfo.loginResult.getUser_name());
            data.put("tid", id);

            // The sign covers the service name, app id, app key and data as it stands here, so
            // data must be complete before this call; the key itself is not put in the form, only
            // the sign.
            String sign = PluginCommonFunctionUtils.getSignString("sdk.info.getGiftCode", appId, appKey, data);
            HttpResultData resultData = new HttpResultData();
            Map map = new HashMap<>();
            map.put("service", "sdk.info.getGiftCode");
            map.put("appid", appId);
            map.put("androidId", baseInfo.androidId);
            map.put("data", data.toString());
            map.put("sign", sign);
            Log.i("gameSDK:", "checkUpload sign:" + sign);
            // The service value repeats the literal given to getSignString, so keep the two
            // identical when changing the endpoint.
            String resultMsg = HttpConnectionUtil.getHttp().postRequset(Constants.BASE_URL_ZW, map);

            Log.i("gameSDK:", "checkUpload:" + resultMsg);
            // A reply that is not a JSON object makes this constructor throw, and the catch turns
            // that into the empty result.
            JSONObject jsonObject = new JSONObject(resultMsg);
            resultData.state = jsonObject.optJSONObject("state");
            resultData.data = jsonObject.optJSONObject("data");

            // Without a data object, the state msg is shown as a toast and the empty string is
            // returned. If state is also missing, state.optString throws and the catch returns the
            // empty string with no toast.
            if (resultData.data != null) {
                result = resultData.data.optString("gift_code");
                return result;
            } else {
                JSONObject state = resultData.state;
                String msg = state.optString("msg");
                Toast.makeText(ControlCenter.getInstance().getmContext(), msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Fetches the user's gift list. It returns a list, possibly empty, when data is present. It
     * returns null when data is absent or anything throws, including data without a list array,
     * since array.length() then fails on null.
     */
    public List<GiftBean> getGiftCodeList() {
        List<GiftBean> giftBeanList = null;
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String appKey = baseInfo.gAppKey;
        String appId = baseInfo.gAppId;
        String channel = baseInfo.gChannnel;
        String udid = baseInfo.UUID;
        String packageName = baseInfo.packageName;
        String httpAgent;
        try {
            httpAgent = WebSettings.getDefaultUserAgent(ControlCenter.getInstance().getmContext());
        } catch (Throwable e) {
            httpAgent = System.getProperty("http.agent");
        }

        // 用户的uid
        String uid = baseInfo.loginResult.getUid();

        JSONObject data = new JSONObject();

        try {

            InitInfo initInfo = InitInfo.getInstance();
            String decryptChannel = initInfo.getChannel_ID();
            String unDecryptChannel = initInfo.getLogicChannel();
            String androidVersion = initInfo.getAndroidVersion();
            String manufacturer = initInfo.getManufacturer();
            String phoneModel = initInfo.getModel();

            String oldChannel = initInfo.getU8OldChannel();
            if (decryptChannel == null) {
                decryptChannel = "";
            }
            data.put("decryptChannel", decryptChannel);//解密渠道号
            data.put("unDecryptChannel", unDecryptChannel);//逻辑渠道号
            data.put("androidVersion", androidVersion);
            data.put("manufacturer", manufacturer);
            data.put("phoneModel", phoneModel);
            data.put("oldChannel", oldChannel);//u8老渠道号

            data.put("channel", channel);
            data.put("udid", udid);

            // 上传的包名信息
            data.put("packageName", packageName);
            data.put("oaid", baseInfo.oaId);

            data.put("imei", baseInfo.gIMSI1);
            data.put("sdkVersion", baseInfo.sdkVersion);

            data.put("ua", httpAgent);
            data.put("uid", uid);
            data.put("username", baseInfo.loginResult.getUser_name());

            // The payload is the same as in getGiftCode minus tid, signed under its own service
            // name.
            String sign = PluginCommonFunctionUtils.getSignString("sdk.info.getGiftCodeList", appId, appKey, data);
            HttpResultData resultData = new HttpResultData();
            Map map = new HashMap<>();
            map.put("service", "sdk.info.getGiftCodeList");
            map.put("appid", appId);
            map.put("androidId", baseInfo.androidId);
            map.put("data", data.toString());
            map.put("sign", sign);
            Log.i("gameSDK:", "checkUpload sign:" + sign);
            String resultMsg = HttpConnectionUtil.getHttp().postRequset(Constants.BASE_URL_ZW, map);

            Log.i("gameSDK:", "checkUpload:" + resultMsg);
            JSONObject jsonObject = new JSONObject(resultMsg);
            resultData.state = jsonObject.optJSONObject("state");
            resultData.data = jsonObject.optJSONObject("data");

            if (resultData.data != null) {
                giftBeanList = new ArrayList<>();
                JSONArray array = resultData.data.optJSONArray("list");
                GiftBean giftBean;
                // opt getters give an empty string, 0 or 0L for missing keys, so an entry
                // {"id":"7","status":2} yields id 7, status 2, deadline 0 and empty strings
                // elsewhere. The server's context key fills content. A non-object element makes jo
                // null, and the whole call returns null.
                for (int i = 0; i < array.length(); i++) {
                    giftBean = new GiftBean();
                    JSONObject jo = array.optJSONObject(i);
                    giftBean.setId(jo.optString("id"));
                    giftBean.setGame_id(jo.optString("game_id"));
                    giftBean.setTitle(jo.optString("title"));
                    giftBean.setContent(jo.optString("context"));
                    giftBean.setExchange_method(jo.optString("exchange_method"));
                    giftBean.setDeadline(jo.optLong("deadline"));
                    giftBean.setStatus(jo.optInt("status"));
                    giftBean.setUsage_time(jo.optString("usage_time"));
                    giftBean.setUser_id(jo.optString("user_id"));
                    giftBean.setUser_name(jo.optString("user_name"));
                    giftBeanList.add(giftBean);
                }
                return giftBeanList;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return giftBeanList;
    }
}
