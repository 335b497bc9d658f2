/*
 * Sends a signed POST for a named service and parses the JSON reply into an HttpResultData. The
 * app id and key come from the BaseInfo held by ControlCenter, and the caller's map is flattened
 * into a JSON data object. PluginCommonFunctionUtils then builds the sign from the service, id,
 * key and data. The call is synchronous and blocks the calling thread until the reply arrives.
 */
package com.quadelix.inner.utils.task;

import com.ralvilia.core.net.HttpConnectionUtil;
import com.ralvilia.core.net.HttpResultData;
import com.quadelix.inner.base.BaseInfo;
import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.utils.Constants;
import com.quadelix.inner.utils.PluginCommonFunctionUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ServiceRequestTask {

    public HttpResultData postService(String service, HashMap<String, Object> map) {

        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String gAppId = baseInfo.gAppId;
        String gAppKey = baseInfo.gAppKey;

        JSONObject data = new JSONObject();
        // This object is returned even on failure: any exception, from the request or from
        // parsing, leaves state and data unset instead of being thrown.
        HttpResultData resultData = new HttpResultData();

        try {
            // Every map entry is copied into data before signing, because the sign is computed
            // over this same object.
            for (String key : map.keySet()) {
                data.put(key, map.get(key));
            }
            String sign = PluginCommonFunctionUtils.getSignString(service, gAppId, gAppKey, data);
            Map<String, String> params = new HashMap<>();
            params.put("service", service);
            params.put("appid", gAppId);
            params.put("data", data.toString());
            params.put("sign", sign);
            String response = HttpConnectionUtil.getHttp().postRequset(Constants.BASE_URL_ZW, params);
            JSONObject jsonObject = new JSONObject(response);
            // state keeps its default when the reply has no state object.
            if (jsonObject.optJSONObject("state") != null) {
                resultData.state = jsonObject.optJSONObject("state");
            }
            // For sdk.info.checkPwd the data part of the reply is never copied, so callers of that
            // service see only state.
            if (!"sdk.info.checkPwd".equals(service)) {
                resultData.data = jsonObject.optJSONObject("data");
            }

            LogUtil.d("postData: " + resultData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultData;
    }

}
