/*
 * Resolves the distribution channel and fetches per-game configuration from the server, writing
 * the results into the shared ControlCenter singleton. getChannel asks an external library for a
 * channel only when a particular manifest meta-data entry is set, and otherwise uses the
 * logic-channel lookup. fetchGameConfig builds a JSON payload from the channel, package name, SDK
 * version, user agent and sub-id, signs it and posts it. When the reply carries a data object, it
 * copies the agreement, display and upload flags and the menu panel list into ControlCenter.
 */
package com.quadelix.inner.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import com.ralvilia.core.net.HttpConnectionUtil;
import com.ralvilia.core.net.HttpResultData;
import com.ralvilia.core.utils.SDKTools;
import com.quadelix.inner.account.AccountClient;
import com.quadelix.inner.base.BaseInfo;
import com.quadelix.inner.bean.MenuBean;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.utils.Constants;
import com.quadelix.inner.utils.PluginCommonFunctionUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameConfig extends AccountClient {


    /**
     * 获取渠道
     *
     * @param context
     */

    public static String getChannel(Context context) {
        String channel = "";
        // The external channel lookup runs only when this meta-data value is non-empty; otherwise
        // channel stays empty and the fallback below decides.
        if (!TextUtils.isEmpty(SDKTools.getMetaData(context, "juliang_appid"))) {
                channel = com.bytedance.hume.readapk.a.e(context);
                Log.d("gameSdk","头条channel config ="+channel+" version="+com.bytedance.hume.readapk.a.g());
        }
        // An empty result from the external lookup is never returned here; it falls through to the
        // logic-channel lookup with its fixed prefix argument.
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        return PluginCommonFunctionUtils.getLogicChannel(context, "u8channel_");
    }


    /**
     * 拉取游戏配置
     */

    public void fetchGameConfig(String appid, String appkey) {

        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();

        String channel = getChannel(ControlCenter.getInstance().getmContext());
        String packageName = ControlCenter.getInstance().getmContext().getPackageName();
        String userAgent = "";


        // Any Throwable from the WebView user-agent lookup falls back to the http.agent system
        // property, which may be null; JSONObject.put with a null value removes the "ua" key
        // rather than storing it.
        try {
            userAgent = WebSettings.getDefaultUserAgent(ControlCenter.getInstance().getmContext());
        } catch (Throwable e) {
            userAgent = System.getProperty("http.agent");
        }


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", channel);
            jsonObject.put("packageName", packageName);
            jsonObject.put("sdkVersion", baseInfo.sdkVersion);
            jsonObject.put("ua", userAgent);
            jsonObject.put("game_sub_id", ControlCenter.getInstance().game_sub_id);

            // The signature covers the service name, appid, appkey and this payload, so the JSON
            // must not change after signing; appkey is used only for signing and is never put in
            // the posted fields.
            String sign = PluginCommonFunctionUtils.getSignString("sdk.game.config", appid, appkey, jsonObject);
            HttpResultData resultdata = new HttpResultData();
            Map<String, String> datas = new HashMap<>();
            datas.put("service", "sdk.game.config");
            datas.put("appid", appid);
            datas.put("data", jsonObject.toString());
            datas.put("sign", sign);
            String postData = HttpConnectionUtil.getHttp().postRequset(Constants.BASE_URL_ZW, datas);
            JSONObject responseJson = new JSONObject(postData);
            resultdata.data = responseJson.optJSONObject("data");
            // A reply without a data object leaves ControlCenter untouched; optInt yields 0 for a
            // missing flag, so a data object lacking user_agree resets that flag to 0.
            if (resultdata.data != null) {
                ControlCenter.getInstance().mUserAgreeState = resultdata.data.optInt("user_agree");
                ControlCenter.getInstance().mGzhDisplay = resultdata.data.optInt("display_wx_public");
                ControlCenter.getInstance().mRegUpload = resultdata.data.optInt("reg_sdk_upload");
                JSONArray jsonArray = resultdata.data.optJSONArray("panel_config");
                // The menu list is cleared only when panel_config is a non-empty array; a missing
                // or empty array keeps the previous menu. Missing ints in an item become 0 and
                // missing strings become empty.
                if (jsonArray != null && jsonArray.length() > 0) {
                    ControlCenter.getInstance().mMenuBeanList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject menuItem = jsonArray.getJSONObject(i);
                        MenuBean menuBean = new MenuBean();
                        menuBean.setPc_type(menuItem.optInt("pc_type"));
                        menuBean.setPc_show(menuItem.optInt("pc_show"));
                        menuBean.setPc_order(menuItem.optInt("pc_order"));
                        menuBean.setPc_btn(menuItem.optString("pc_btn"));
                        menuBean.setPc_icon(menuItem.optString("pc_icon"));
                        menuBean.setPc_text(menuItem.optString("pc_text"));
                        ControlCenter.getInstance().mMenuBeanList.add(menuBean);

                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
