package com.quadelix.inner.maneger;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralvilia.core.net.HttpConnectionUtil;
import com.ralvilia.core.net.HttpResultData;
import com.quadelix.inner.base.BaseInfo;
import com.quadelix.inner.base.InitInfo;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.platform.ControlUI;
import com.quadelix.inner.utils.Constants;
import com.quadelix.inner.utils.PluginCommonFunctionUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 更新辅助类
 */
@Deprecated
public class UpdateHelper {
	/**
	 * Holds the result of the last update check. forceLevel uses levelNone 0, levelOptional 1 and
	 * levelMandatory 2.
	 */
	private static UpdateHelper sInstance;
	private Activity activity;
	public String apkUrl = "";
	public int forceLevel = 0;
	public final int levelMandatory = 2;
	public final int levelOptional = 1;
	public final int levelNone = 0;

	private UpdateHelper() {

	}

	public static UpdateHelper getInstance() {
		if (sInstance == null) {
			sInstance = new UpdateHelper();
		}
		return sInstance;
	}

	/**
	 * Blocking: the post runs on the calling thread, and only the screen launch goes to the
	 * activity's UI thread. A failure before parsing leaves apkUrl and forceLevel at their
	 * previous values. Code 1 overwrites both even when no screen opens.
	 */
	public void checkUpdate(Activity activity) {
		this.activity = activity;
		BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
		String gAppKey = baseInfo.gAppKey;
		String gAppId = baseInfo.gAppId;
		String gChannnel = baseInfo.gChannnel;
		String udid = baseInfo.UUID;
		String packageName = baseInfo.packageName;
		JSONObject data = new JSONObject();
		try {
			InitInfo initInfo = InitInfo.getInstance();
			String decryptChannel = initInfo.getChannel_ID();
			String unDecryptChannel = initInfo.getLogicChannel();
			String androidVersion = initInfo.getAndroidVersion();
			String manufacturer = initInfo.getManufacturer();
			String phoneModel = initInfo.getModel();
			String cacheChannel = initInfo.getU8OldChannel();
			if (decryptChannel == null) {
				decryptChannel = "";
			}
			data.put("decryptChannel", decryptChannel);
			data.put("unDecryptChannel", unDecryptChannel);
			data.put("androidVersion", androidVersion);
			data.put("manufacturer", manufacturer);
			data.put("phoneModel", phoneModel);
			data.put("oldChannel", cacheChannel);
			data.put("channel", gChannnel);
			data.put("udid", udid);
			data.put("packageName", packageName);
			data.put("sdkVersion", baseInfo.sdkVersion);
			// JSONObject.put replaces the earlier entry, so androidVersion appears once in the
			// payload.
			data.put("androidVersion", androidVersion);
			String service = "sdk.info.forceUpdate";
			// The sign covers service, app id, app key and this data object, which is sent
			// unchanged as the data parameter.
			String sign = PluginCommonFunctionUtils.getSignString(service,
					gAppId, gAppKey, data);
			HttpResultData resultData = new HttpResultData();

			Map params = new HashMap<>();
			params.put("service", service);
			params.put("appid", gAppId);
			params.put("androidId", baseInfo.androidId);
			params.put("data", data.toString());
			params.put("sign", sign);

			String content = HttpConnectionUtil.getHttp().postRequset(
					Constants.BASE_URL_ZW, params);
			JSONObject resultObject = new JSONObject(content);

			resultData.state = resultObject.optJSONObject("state");
			JSONObject jsonObject = resultObject.optJSONObject("data");
			Log.i("gameSDK:", "getCenterUrl:" + jsonObject);
			if (resultData.state.optInt("code", 0) == 1) {
				apkUrl = jsonObject.optString("apk_url");
				forceLevel = jsonObject.optInt("force_level");
				// The download screen opens only for a nonzero level with a non-empty URL.
				// Otherwise the values are just stored.
				if (forceLevel != levelNone && !TextUtils.isEmpty(apkUrl)) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Bundle bundle = new Bundle();
							bundle.putString("apk_url", apkUrl);
							bundle.putInt("force_level", forceLevel);
							// Started with the ControlCenter context, not the activity passed in.
							// The bundle hands URL and level to the download screen.
							ControlUI.getInstance().startUI(
									ControlCenter.getInstance().getmContext(),
									ControlUI.LOGIN_TYPE.APP_DOWNLOAD, bundle);
						}
					});
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}
}
