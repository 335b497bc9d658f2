/*
 * Fetches VIP-related data for the current user and role from the SDK backend. getCustomerQq
 * builds the same signed device and user payload used for gift codes, adds role fields, and posts
 * it to Constants.BASE_URL_ZW. getVipStatus posts a smaller unsigned map through
 * RequestHelper.httpPostEncrypted to a separate endpoint. Both read the shared BaseInfo held by
 * ControlCenter, so login and role info must be set first.
 */
package com.quadelix.inner.service;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import com.ralvilia.core.net.HttpConnectionUtil;
import com.ralvilia.core.net.HttpResultData;
import com.quadelix.inner.base.BaseInfo;
import com.quadelix.inner.base.GameRoleInfo;
import com.quadelix.inner.base.InitInfo;
import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.utils.Constants;
import com.quadelix.inner.utils.PluginCommonFunctionUtils;
import com.quadelix.inner.utils.RequestHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VipService {


    /**
     * Returns the VIP customer QQ when the server marks it shown, null when no usable role is
     * stored, and an empty string in every other case, including failures. Callers must handle
     * both null and empty.
     */
    public String getCustomerQq() {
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

            GameRoleInfo roleInfo = ControlCenter.getInstance().getBaseInfo().extraData;
            // A role with server id "0" counts as no role. The null return sits inside the try, so
            // it reaches the caller instead of the trailing empty string. A null server id throws
            // in equals and ends in the empty string.
            if (roleInfo != null && !roleInfo.getServerId().equals("0")) {
                data.put("roleID", roleInfo.getRoleId());
                data.put("serverId", roleInfo.getServerId());
                data.put("roleName", roleInfo.getRoleName());
            }else{
                LogUtil.d("sdk.vip.vipCustomerQQ 没有角色信息");
                return null;
            }

            // The role fields are added before signing, so the sign covers them.
            String sign = PluginCommonFunctionUtils.getSignString("sdk.vip.vipCustomerQQ", appId, appKey, data);
            HttpResultData resultData = new HttpResultData();
            Map map = new HashMap<>();
            map.put("service", "sdk.vip.vipCustomerQQ");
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

            // Only show equal to 1 returns the number; show 0 or a missing show gives the empty
            // string even when qq is filled.
            if (resultData.data != null) {
                int show = resultData.data.optInt("show");
                String qq = resultData.data.optString("qq");
                if(show == 1){
                    return qq;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the server's VIP status, or 0 when role info is incomplete, the call fails or the
     * reply is not a success.
     */
    public int getVipStatus() {
        int vipResult = 0;
        //vip状态

        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String gameId = baseInfo.gAppId;
        String userName = baseInfo.loginResult.getUser_name();
        String uid = baseInfo.loginResult.getUid();
        String sid = baseInfo.loginResult.getSid();
        GameRoleInfo roleInfo = baseInfo.extraData;
        String serverId = "";
        String roleName = "";
        String roleId = "";
        if (roleInfo!=null){
            serverId = roleInfo.getServerId();
            roleName = roleInfo.getRoleName();
            roleId = roleInfo.getRoleId();
        }

        // If any of server id, role id or role name is null or empty, the request is skipped and
        // vipResult stays 0.
        if (TextUtils.isEmpty(serverId)||TextUtils.isEmpty(roleId)||TextUtils.isEmpty(roleName)){

        }else{
            Map<String,String> parameter = new HashMap<>();
            try {
                parameter.put("gameId",gameId);
                parameter.put("userName",userName);
                parameter.put("uid",uid);
                parameter.put("sid",sid);
                parameter.put("serverId",serverId);
                parameter.put("roleName",roleName);
                parameter.put("roleId",roleId);
                HttpResultData resultData = new HttpResultData();

                // Unlike getCustomerQq, no sign or appKey is added; the map goes to RequestHelper
                // as it is.
                String presult = RequestHelper.getInstance().httpPostEncrypted("https://api.sdk.example/activity/vip_condition/getVipStatus",parameter);
                JSONObject jsonObject = new JSONObject(presult);
                resultData.state = jsonObject.optJSONObject("state");
                resultData.data = jsonObject.optJSONObject("data");

                // This log runs only after parsing, so a reply that is not JSON throws at the
                // constructor and is never logged.
                Log.i("gameSDK:", "getVipStatus:" + presult);

                // state is read from jsonObject again rather than from resultData, and a missing
                // state or code throws and leaves 0. For example, code 1 with data {"status":2}
                // gives 2, code 1 without status gives 0, and code 0 gives 0.
                int code = jsonObject.optJSONObject("state").getInt("code");
                if(code == 1&&resultData.data != null){
                    vipResult = resultData.data.optInt("status",0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return vipResult;
    }

}
