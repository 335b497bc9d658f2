package com.quadelix.inner.maneger;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.ralvilia.core.net.ApiCallback;
import com.ralvilia.core.net.ApiClient;
import com.ralvilia.core.net.HttpResultData;
import com.quadelix.inner.base.BaseInfo;
import com.quadelix.inner.base.InitInfo;
import com.quadelix.inner.encrypt.ParamEncryptor;
import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.platform.ControlUI;
import com.quadelix.inner.utils.RequestHelper;
import okhttp3.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton that asks the server whether the logged-in user has timed out. It keeps the last
 * timeout flag and message, and on timeout 1 it closes the SDK UI and ends the session.
 */
@Keep
public class CheckTimeOutHelper {

	private static CheckTimeOutHelper singleInstance;
	private String message;
	private int timeout = 0;
	private ApiClient apiClient;
	private Context mContext;

	private CheckTimeOutHelper() {

	}

	/**
	 * Creates the shared instance on first call and returns the same one afterwards.
	 */
	@Keep
	public static CheckTimeOutHelper getInstance() {
		if (singleInstance == null) {
			singleInstance = new CheckTimeOutHelper();
		}
		return singleInstance;
	}

	/**
	 * Blocking variant: the post and the parsing run on the calling thread, and the toast is posted
	 * to the main thread. loginResult is read before the try, so a null loginResult throws to the
	 * caller instead of being caught.
	 */
	@Deprecated
	public void checkTimeOut(Activity activity) {
		mContext = activity.getApplicationContext();
		final BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
		String uid = baseInfo.loginResult.getUid();

		Map<String, String> data = new HashMap<String, String>();
		try {
			InitInfo initInfo = InitInfo.getInstance();
			String decryptChannel = initInfo.getChannel_ID();
			String unDecryptChannel = initInfo.getLogicChannel();
			String androidVersion = initInfo.getAndroidVersion();
			String manufacturer = initInfo.getManufacturer();
			String phoneModel = initInfo.getModel();
			String cacheChannel = initInfo.getU8OldChannel();
			// A missing channel ID is sent as an empty value; the other fields go into the map
			// as-is, nulls included.
			if (decryptChannel == null) {
				decryptChannel = "";
			}
			data.put("decryptChannel", decryptChannel);
			data.put("unDecryptChannel", unDecryptChannel);
			data.put("androidVersion", androidVersion);
			data.put("manufacturer", manufacturer);
			data.put("phoneModel", phoneModel);
			data.put("oldChannel", cacheChannel);
			data.put("uid", uid);
			data.put("username", baseInfo.loginResult.getUser_name());

			HttpResultData resultData = new HttpResultData();
			String content = RequestHelper.getInstance().httpPostEncrypted(
					"https://api.sdk-service.example/api/user/checkusertimeout", data);
			JSONObject resultObject = new JSONObject(content);

			resultData.state = resultObject.optJSONObject("state");
			JSONObject jsonObject = resultObject.optJSONObject("data");
			LogUtil.i("getCenterUrl:" + jsonObject);
			// Only state code 1 is acted on. Any other code, or no code (default 0), leaves
			// timeout and message unchanged.
			if (resultData.state.optInt("code", 0) == 1) {
				timeout = jsonObject.optInt("timeout");
				message = jsonObject.optString("message");
				// 1不能登录，0可以登录
				if (!TextUtils.isEmpty(message)) {
					ControlCenter.getInstance().runOnMainThread(new Runnable() {
						@Override
						public void run() {
							Toast toast = Toast.makeText(mContext, message,
									Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					});
				}
				// Timeout 1 blocks login. Teardown waits 1500 ms on the main thread, so the toast
				// shown above appears before the UI closes.
				if (timeout == 1) {
					// 判断是否未登录
					// 退出登录
					ControlCenter.getInstance().mainThreadHandler.postDelayed(
							new Runnable() {
								@Override
								public void run() {

									ControlUI.getInstance().closeSDKUI();
									ControlCenter.getInstance().unboundHeart();
									// A user with no real name is sent to ID verification instead
									// of being logged out. Otherwise logout happens only while a
									// session is still active.
									if (baseInfo.loginResult!=null&&TextUtils.isEmpty(baseInfo.loginResult
											.getTrueName())) {
										ControlCenter.getInstance()
												.IDVerification();
									} else if (ControlCenter.getInstance().isLogin()) {
										ControlCenter.getInstance().logout();
									}
								}
							}, 1500);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asynchronous variant. The ApiClient is built once, from the first context passed in. The
	 * toast is posted to the main thread from the callback.
	 */
	public void checkTimeOutV2(Context context) {
		if (apiClient == null) {
			apiClient = new ApiClient(context);
		}

		// Only the application context is stored, so this singleton never holds an Activity.
		mContext = context.getApplicationContext();
		final BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
		String uid = baseInfo.loginResult.getUid();

		Map<String, String> data = new HashMap<String, String>();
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
			data.put("uid", uid);
			data.put("username", baseInfo.loginResult.getUser_name());

			String urlString = "https://api.sdk-service.example/api/user/checkusertimeout";
			LogUtil.d("zwEncryp url = " + urlString);
			// Parameters are signed before posting; the reply is encrypted and must be decrypted
			// before parsing.
			Map requestParams=RequestHelper.getInstance().buildSignedParams(data);
			apiClient.post(urlString, requestParams, new ApiCallback() {
				@Override
				protected void handleSuccess(Response response) {
					try {
						String contentEncrypted = response.body().string();
						// Any failure in reading, decrypting or parsing is only printed and leaves
						// timeout and message as they were.
						String content = ParamEncryptor.decryptData(contentEncrypted);
						JSONObject resultObject = new JSONObject(content);

						HttpResultData resultData = new HttpResultData();

						resultData.state = resultObject.optJSONObject("state");
						JSONObject jsonObject = resultObject.optJSONObject("data");
						LogUtil.i("checkTimeOutV2:" + jsonObject);
						if (resultData.state.optInt("code", 0) == 1) {
							timeout = jsonObject.optInt("timeout");
							message = jsonObject.optString("message");
							// 1不能登录，0可以登录
							if (!TextUtils.isEmpty(message)) {
								ControlCenter.getInstance().runOnMainThread(new Runnable() {
									@Override
									public void run() {
										Toast toast = Toast.makeText(mContext, message,
												Toast.LENGTH_LONG);
										toast.setGravity(Gravity.CENTER, 0, 0);
										toast.show();
									}
								});
							}
							if (timeout == 1) {
								// 判断是否未登录
								// 退出登录
								ControlCenter.getInstance().mainThreadHandler.postDelayed(
										new Runnable() {
											@Override
											public void run() {

												ControlUI.getInstance().closeSDKUI();
												ControlCenter.getInstance().unboundHeart();
												if (baseInfo.loginResult != null && TextUtils.isEmpty(baseInfo.loginResult
														.getTrueName())) {
													ControlCenter.getInstance()
															.IDVerification();
												} else if (ControlCenter.getInstance().isLogin()) {
													ControlCenter.getInstance().logout();
												}
											}
										}, 1500);

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Last server value: 1 blocks login, 0 allows it. Stays 0 until a check succeeds with code 1.
	 */
	@Keep
	public int getTimeout() {
		return timeout;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
}
