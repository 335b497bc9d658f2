/*
 * Builds account requests (login, registration, verification codes, mobile binding, password
 * changes), sends them to a backend and wraps the JSON reply in an HttpResultData. There are two
 * request styles. The getResult overloads put fields into a JSONObject, sign it through
 * PluginCommonFunctionUtils.getSignString with the app id and key, and post a
 * service/appid/androidId/data/sign form to Constants.BASE_URL_ZW through HttpConnectionUtil. The
 * other methods fill a flat string map and pass it to RequestHelper.httpPostEncrypted with a fixed
 * or caller-given endpoint. All methods read shared session and device state from the
 * ControlCenter BaseInfo and InitInfo singletons, so that state has to be populated before any
 * call. Exceptions inside each request block are printed and swallowed, so callers must check the
 * returned state and data for null.
 */
package com.quadelix.inner.account;

import android.text.TextUtils;
import android.webkit.WebSettings;

import com.ralvilia.core.net.HttpConnectionUtil;
import com.ralvilia.core.net.HttpResultData;
import com.ralvilia.core.utils.MD5;
import com.quadelix.inner.base.BaseInfo;
import com.quadelix.inner.base.GameRoleInfo;
import com.quadelix.inner.base.InitInfo;
import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.utils.AccountVerifyManager;
import com.quadelix.inner.utils.Constants;
import com.quadelix.inner.utils.EmulatorDetector;
import com.quadelix.inner.utils.PluginCommonFunctionUtils;
import com.quadelix.inner.utils.RequestHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public class AccountClient {
    /**
     * Numeric result codes for callers; the methods in this class report their outcome only
     * through the reply's state object.
     */
    public static final int CALLRESULT_OK = 200;
    public static final int CALLRESULT_TIMEOUT = 408;
    public static final int CALLRESULT_USER_ERROR = 444;
    public static final int CALLRESULT_SERVER_ERROR = 555;
    /**
     * Maps an error code to an exception class, kept sorted by code because it is a TreeMap;
     * registerException can swap in a whole new map.
     */
    private TreeMap<Integer, Class<? extends Exception>> exceptionMap =
            new TreeMap<Integer, Class<? extends Exception>>();

    /**
     * Adds one mapping to whichever map is current; a code that is already present has its earlier
     * class replaced.
     */
    protected void putException(int nErrCode, Class<? extends Exception> classException) {
        exceptionMap.put(nErrCode, classException);
    }

    /**
     * Passing null leaves the empty default map in place, because registerException ignores null.
     */
    public AccountClient() {
        registerException(null);
    }

    /**
     * A non-null argument replaces the current map: the old map is cleared first, so any other
     * holder of that old instance also sees it empty. A null argument changes nothing.
     */
    public void registerException(TreeMap<Integer, Class<? extends Exception>> mapExceptionClass) {
        if (mapExceptionClass != null) {
            exceptionMap.clear();
            exceptionMap = mapExceptionClass;
        }
    }

    /**
     * Signed request used for login/registration-style services. On a parsed reply, state always
     * comes from the reply; data is the reply's data object only when state.code is 1, otherwise
     * an empty JSONObject.
     */
    public HttpResultData getResult(String username, String password, String mobile, String code,
                                    String service, String URL,
                                    String role, String extend_param, String server
    ) {

        HttpResultData httpResultData = new HttpResultData();
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        // The argument is overwritten with its MD5 hash, so from here on only the hash goes into
        // the payload.
        password = MD5.getMD5String(password);

        String ua = null;
        try {
            // Any Throwable is caught here, not just Exception, so a failing WebView user-agent
            // lookup falls back to the JVM's http.agent property.
            ua = WebSettings.getDefaultUserAgent(ControlCenter.getInstance().getmContext());
        } catch (Throwable e) {
            ua = System.getProperty("http.agent");
        }
        String android_version = InitInfo.getInstance().getAndroidVersion();
        // 获取设备信息标记
        int is_emulator = EmulatorDetector.isEmulator ? 1 : 0;
        // 获取设备注册数
        int deviceRegCount = AccountVerifyManager.getCurrentRegisterTimes(ControlCenter.getInstance().getmContext());

        String loginUsername = username;
        // isEmpty also covers null, so a null or "" username falls back to the username of the
        // stored login, baseInfo.login.getU().
        if (loginUsername == null || TextUtils.isEmpty(loginUsername)) {
            loginUsername = baseInfo.login.getU();
        }
        JSONObject data = new JSONObject();
        try {
            // Android's JSONObject.put drops the key when the value is null, so any of these
            // fields that is null is simply absent from the payload.
            data.put("username", loginUsername);
            data.put("passwd", password);
            data.put("channel", baseInfo.gChannnel);
            data.put("code", code);
            data.put("udid", baseInfo.UUID);
            data.put("mobile", mobile);
            data.put("sid", baseInfo.gSessionId);
            data.put("server", server);
            data.put("role", role);
            data.put("extends", extend_param);
            data.put("imei1", baseInfo.gIMSI1);
            data.put("imei2", baseInfo.gIMSI2);
            data.put("packageName", baseInfo.packageName);
            data.put("oaid", baseInfo.oaId);
            // "imei" repeats the gIMSI1 value already sent as "imei1".
            data.put("imei", baseInfo.gIMSI1);
            data.put("sdkVersion", baseInfo.sdkVersion);
            data.put("ua", ua);
            data.put("androidVersion", android_version);
            data.put("ttdid", baseInfo.ttdid);
            data.put("ttiid", baseInfo.ttiid);
            data.put("ttssid", baseInfo.ttssid);
            data.put("is_emulator", is_emulator);
            data.put("game_sub_id", ControlCenter.getInstance().game_sub_id);
            data.put("device_reg_count", deviceRegCount);
            // Only the two registration services get the channel, manufacturer and model fields.
            // Comparing from the literal keeps a null service from throwing; it just skips the
            // block.
            if ("sdk.user.mobileReg".equals(service) || "sdk.user.reg".equals(service)) {
                InitInfo init = InitInfo.getInstance();
                String channelId = init.getChannel_ID();
                String logicChannelId = init.getLogicChannel();
                String manufacturer = init.getManufacturer();
                String phoneModel = init.getModel();
                String oldChannel = init.getU8OldChannel();
                // A null channel id is sent as "" so the key is always present; the other four
                // fields are omitted when null.
                data.put("decryptChannel", channelId == null ? "" : channelId);
                data.put("unDecryptChannel", logicChannelId);
                data.put("manufacturer", manufacturer);
                data.put("phoneModel", phoneModel);
                data.put("oldChannel", oldChannel);
            }


            // The signature covers the complete data object, including the password hash. Any
            // field added to data after this line would be sent but not signed.
            String userSign = PluginCommonFunctionUtils.getSignString(service, baseInfo.gAppId, baseInfo.gAppKey, data);
            // the password hash is kept out of the log
            JSONObject logData = new JSONObject(data.toString());
            // The removal works on a copy reparsed from data's text, so the object that is sent
            // still carries passwd.
            logData.remove("passwd");
            LogUtil.i(logData.toString());
            // The form carries data as JSON text next to its signature; service, appid and
            // androidId travel as separate plain fields.
            Map<String, String> args = new HashMap<String, String>();
            args.put("service", service);
            args.put("appid", baseInfo.gAppId);
            args.put("androidId", baseInfo.androidId);
            args.put("data", data.toString());
            args.put("sign", userSign);
            // The reply body comes back as a string and is parsed as JSON next. A null or non-JSON
            // body throws into the catch, and the method returns with state and data unset.
            String result = HttpConnectionUtil.getHttp().postRequset(Constants.BASE_URL_ZW, args);

            LogUtil.i("getResult============: " + result);

            JSONObject json = new JSONObject(result);
            httpResultData.state = json.optJSONObject("state");
            // If the reply has no state object, optJSONObject gives null and getInt throws inside
            // the try, so state stays null and data unset. Example: {"state":{"code":0}} yields
            // data = {}.
            if (httpResultData.state.getInt("code") == 1) {
                httpResultData.data = json.optJSONObject("data");
            } else {
                httpResultData.data = new JSONObject();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResultData;
    }

    /**
     * Login over the encrypted helper with a flat map and no app signature. The service argument
     * only decides whether the registration channel fields are added, since the endpoint is fixed.
     */
    public HttpResultData accountLogin(String username, String password, String service, String URL,
                                       String role, String extend_param, String server
    ) {

        HttpResultData httpResultData = new HttpResultData();
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        // The hash replaces the plain password before it is placed in the map.
        password = MD5.getMD5String(password);

        String android_version = InitInfo.getInstance().getAndroidVersion();
        String loginUsername = username;
        if (loginUsername == null || TextUtils.isEmpty(loginUsername)) {
            loginUsername = baseInfo.login.getU();
        }
        Map<String, String> params = new HashMap<>();
        try {

            // Same registration check as getResult, but manufacturer and phone model are not sent
            // here.
            if ("sdk.user.mobileReg".equals(service) || "sdk.user.reg".equals(service)) {
                InitInfo init = InitInfo.getInstance();
                String channelId = init.getChannel_ID();
                String logicChannelId = init.getLogicChannel();
                String oldChannel = init.getU8OldChannel();
                // A null channel id becomes "", while the other values go into the HashMap as they
                // are, including null.
                params.put("decryptChannel", channelId == null ? "" : channelId);
                params.put("unDecryptChannel", logicChannelId);
                params.put("oldChannel", oldChannel);
            }

            params.put("username", loginUsername);
            params.put("passwd", password);
            params.put("ttdid", baseInfo.ttdid);
            params.put("ttiid", baseInfo.ttiid);
            params.put("ttssid", baseInfo.ttssid);
            params.put("androidVersion", android_version);
            params.put("imei", baseInfo.gIMSI1);
            params.put("imei1", baseInfo.gIMSI1);
            params.put("imei2", baseInfo.gIMSI2);
            params.put("extends", extend_param);
            params.put("role", role);
            params.put("sid", baseInfo.gSessionId);
            params.put("server", server);

            // The result is handled like getResult's: state code 1 keeps the reply's data, any
            // other code gives an empty object, and a parse failure leaves both unset.
            String result = RequestHelper.getInstance().httpPostEncrypted("https://api.sdk-service.example/api/user/login", params);
            LogUtil.i("getResult============: " + result);

            JSONObject json = new JSONObject(result);
            httpResultData.state = json.optJSONObject("state");
            if (httpResultData.state.getInt("code") == 1) {
                httpResultData.data = json.optJSONObject("data");
            } else {
                httpResultData.data = new JSONObject();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResultData;
    }

    /**
     * Binds a phone number to the logged-in account, posting to the caller-supplied url with the
     * code the user received.
     */
    public HttpResultData bindMobile(String url, String username, String mobile, String code, String codetype) {

        HttpResultData httpResultData = new HttpResultData();
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        // The role info stored as extraData is read once, and only the chatcode case below uses
        // it.
        GameRoleInfo mRoleInfo = baseInfo.extraData;

        int is_emulator = EmulatorDetector.isEmulator ? 1 : 0;

        String loginUsername = username;
        if (loginUsername == null || TextUtils.isEmpty(loginUsername)) {
            loginUsername = baseInfo.login.getU();
        }
        Map<String, String> params = new HashMap<>();
        try {
            // Role fields are added only when role info exists and codetype is "chatcode". The
            // null check comes first, so a null codetype throws only when role info is present,
            // and that exception is caught below.
            if (mRoleInfo != null && codetype.equals("chatcode")) {
                params.put("roleId", mRoleInfo.getRoleId());
                params.put("serverId", mRoleInfo.getServerId());
                params.put("roleName", mRoleInfo.getRoleName());
            }

            params.put("username", loginUsername);
            // Needs a completed login: if loginResult is null this throws inside the try, nothing
            // is sent, and the empty result is returned.
            params.put("uid", baseInfo.loginResult.getUid());
            params.put("mobile", mobile);
            params.put("code", code);
            params.put("codetype", codetype);
            params.put("sid", baseInfo.gSessionId);
            params.put("imei1", baseInfo.gIMSI1);
            params.put("imei2", baseInfo.gIMSI2);
            params.put("ttdid", baseInfo.ttdid);
            params.put("ttiid", baseInfo.ttiid);
            params.put("ttssid", baseInfo.ttssid);
            // The map only holds strings, so the emulator flag is sent as "1" or "0".
            params.put("is_emulator", is_emulator + "");

            String result = RequestHelper.getInstance().httpPostEncrypted(url, params);
            LogUtil.i("getResult============: " + result);

            JSONObject json = new JSONObject(result);
            httpResultData.state = json.optJSONObject("state");
            // A state code of 1 keeps the server's data; any other code leaves an empty object for
            // the caller.
            if (httpResultData.state.getInt("code") == 1) {
                httpResultData.data = json.optJSONObject("data");
            } else {
                httpResultData.data = new JSONObject();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResultData;
    }

    /**
     * Password reset by phone for a named user. Unlike the other methods, it reads no BaseInfo and
     * has no username fallback, so the caller must supply the username.
     */
    public HttpResultData findPwdByPhone(String username, String mobile, String password, String code) {
        HttpResultData httpResultData = new HttpResultData();
        password = MD5.getMD5String(password);

        Map<String, String> params = new HashMap<>();
        try {

            params.put("username", username);
            params.put("passwd", password);
            params.put("code", code);
            params.put("mobile", mobile);
            // codetype is fixed to "mobileup", the same value resetPwdByPhone sends to this
            // endpoint.
            params.put("codetype", "mobileup");

            String result = RequestHelper.getInstance().httpPostEncrypted("https://api.sdk-service.example/api/user/uppwdbymobile", params);
            LogUtil.i("getResult: ===========" + result);

            JSONObject json = new JSONObject(result);
            httpResultData.state = json.optJSONObject("state");
            // data is taken whatever the state code is, so it can be null when the reply has no
            // data object.
            httpResultData.data = json.optJSONObject("data");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResultData;
    }

    /**
     * Asks the backend to send a verification code to mobile. codetype is passed through
     * unchanged, and bindMobile sends a codetype alongside the code.
     */
    public HttpResultData getAuthCode(String username, String mobile, String codetype) {
        HttpResultData httpResultData = new HttpResultData();
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();

        int is_emulator = EmulatorDetector.isEmulator ? 1 : 0;

        String loginUsername = username;
        // A blank or null username falls back to the stored login username, as in the other
        // session-bound calls.
        if (loginUsername == null || TextUtils.isEmpty(loginUsername)) {
            loginUsername = baseInfo.login.getU();
        }
        Map<String, String> params = new HashMap<>();
        try {

            params.put("username", loginUsername);
            params.put("mobile", mobile);
            params.put("codetype", codetype);
            params.put("sid", baseInfo.gSessionId);
            params.put("imei1", baseInfo.gIMSI1);
            params.put("imei2", baseInfo.gIMSI2);
            params.put("ttdid", baseInfo.ttdid);
            params.put("ttiid", baseInfo.ttiid);
            params.put("ttssid", baseInfo.ttssid);
            params.put("is_emulator", is_emulator + "");

            String result = RequestHelper.getInstance().httpPostEncrypted("https://api.sdk-service.example/api/user/sendcode", params);
            LogUtil.i("getResult============: " + result);

            JSONObject json = new JSONObject(result);
            httpResultData.state = json.optJSONObject("state");
            // A state code of 1 keeps the reply's data; otherwise data is an empty object.
            if (httpResultData.state.getInt("code") == 1) {
                httpResultData.data = json.optJSONObject("data");
            } else {
                httpResultData.data = new JSONObject();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResultData;
    }

    /**
     * Signed variant that also merges the caller's map into the payload. It sends fewer device
     * fields than the first getResult (no imei1/imei2, tt ids, emulator flag or registration
     * count), and it sends androidVersion only for registration services.
     */
    public HttpResultData getResult(String username, String password, String mobile, String code, String service, String URL,
                                    String role, String extend_param, String server
            , HashMap<String, Object> map) {
        HttpResultData httpResultData = new HttpResultData();
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        password = MD5.getMD5String(password);

        String ua = null;
        try {
            ua = WebSettings.getDefaultUserAgent(ControlCenter.getInstance().getmContext());
        } catch (Throwable e) {
            // Same fallback as the first overload: any Throwable from the WebView lookup switches
            // to the http.agent property.
            ua = System.getProperty("http.agent");
        }

        String loginUsername = username;
        if (loginUsername == null || TextUtils.isEmpty(loginUsername)) {
            loginUsername = baseInfo.login.getU();
        }
        JSONObject data = new JSONObject();
        try {
            data.put("username", loginUsername);
            data.put("passwd", password);
            data.put("channel", baseInfo.gChannnel);
            data.put("code", code);
            data.put("udid", baseInfo.UUID);
            data.put("mobile", mobile);
            data.put("sid", baseInfo.gSessionId);
            data.put("server", server);
            data.put("role", role);
            data.put("extends", extend_param);
            data.put("packageName", baseInfo.packageName);
            data.put("oaid", baseInfo.oaId);
            data.put("imei", baseInfo.gIMSI1);
            data.put("sdkVersion", baseInfo.sdkVersion);
            data.put("ua", ua);
            data.put("game_sub_id", ControlCenter.getInstance().game_sub_id);
            // androidVersion is included only inside this registration-only block, unlike the
            // first overload, which always sends it.
            if ("sdk.user.mobileReg".equals(service) || "sdk.user.reg".equals(service)) {
                InitInfo init = InitInfo.getInstance();
                String channelId = init.getChannel_ID();
                String logicChannelId = init.getLogicChannel();
                String androidVersion = init.getAndroidVersion();
                String manufacturer = init.getManufacturer();
                String phoneModel = init.getModel();
                String oldChannel = init.getU8OldChannel();
                data.put("decryptChannel", channelId == null ? "" : channelId);
                data.put("unDecryptChannel", logicChannelId);
                data.put("androidVersion", androidVersion);
                data.put("manufacturer", manufacturer);
                data.put("phoneModel", phoneModel);
                data.put("oldChannel", oldChannel);

            }

            // Extra entries are written after the built-in fields, so a matching key wins.
            // Example: {"server":"s2"} replaces the server argument. They are also written before
            // signing, so they are covered by the sign. A null map throws here and nothing is
            // sent.
            Set<String> hashMapSet = map.keySet();
            for (String key : hashMapSet) {
                data.put(key, map.get(key));
            }

            // The signature is computed after the merge, so it covers both the fixed fields and
            // the caller's entries.
            String userSign = PluginCommonFunctionUtils.getSignString(service, baseInfo.gAppId, baseInfo.gAppKey, data);
            // the password hash is kept out of the log
            JSONObject logData = new JSONObject(data.toString());
            // Only the log copy loses passwd; the data object sent below keeps the hash.
            logData.remove("passwd");
            LogUtil.i("data : " + logData.toString());
            Map<String, String> args = new HashMap<String, String>();
            args.put("service", service);
            args.put("appid", baseInfo.gAppId);
            args.put("androidId", baseInfo.androidId);
            args.put("data", data.toString());
            args.put("sign", userSign);
            String result = HttpConnectionUtil.getHttp().postRequset(Constants.BASE_URL_ZW, args);
            LogUtil.i("getResult: ===========" + result);

            JSONObject json = new JSONObject(result);

            httpResultData.state = json.optJSONObject("state");
            // Unlike the first overload, data is the reply's data object whatever the state code
            // is, and it can be null.
            httpResultData.data = json.optJSONObject("data");
        } catch (Exception e) {
            e.printStackTrace();
        }


        return httpResultData;
    }

    /**
     * Changes the password of a logged-in user. The new password is MD5-hashed into newpwd, and
     * oldpass is put into passwd exactly as received.
     */
    public HttpResultData resetPwd(String username, String password, String oldpass, String mobile, String code, String service, String URL,
                                   String role, String extend_param, String server) {
        HttpResultData httpResultData = new HttpResultData();
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        password = MD5.getMD5String(password);

        String loginUsername = username;
        if (loginUsername == null || TextUtils.isEmpty(loginUsername)) {
            // A null or empty username falls back to the stored login username.
            loginUsername = baseInfo.login.getU();
        }
        Map<String, String> params = new HashMap<>();
        try {

            params.put("username", loginUsername);
            // oldpass is not passed through MD5 in this method.
            params.put("passwd", oldpass);
            params.put("newpwd", password);
            params.put("code", code);
            params.put("mobile", mobile);
            params.put("sid", baseInfo.gSessionId);
            params.put("server", server);
            params.put("role", role);
            params.put("extends", extend_param);
            params.put("imei1", baseInfo.gIMSI1);
            params.put("imei2", baseInfo.gIMSI2);
            params.put("ttdid", baseInfo.ttdid);
            params.put("ttiid", baseInfo.ttiid);
            params.put("ttssid", baseInfo.ttssid);

            String result = RequestHelper.getInstance().httpPostEncrypted("https://api.sdk-service.example/api/user/uppwd", params);
            LogUtil.i("getResult============: " + result);

            JSONObject json = new JSONObject(result);
            httpResultData.state = json.optJSONObject("state");
            // A state code of 1 keeps the reply's data; any other code gives an empty object.
            if (httpResultData.state.getInt("code") == 1) {
                httpResultData.data = json.optJSONObject("data");
            } else {
                httpResultData.data = new JSONObject();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResultData;
    }

    /**
     * Phone-based reset for the current session. The username comes from loginResult, so a login
     * must already have completed, otherwise the null access is caught and nothing is sent.
     */
    public HttpResultData resetPwdByPhone(String mobile, String password, String code, String service, String URL,
                                          String role, String extend_param, String server) {
        HttpResultData httpResultData = new HttpResultData();
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        password = MD5.getMD5String(password);

        Map<String, String> params = new HashMap<>();
        try {

            params.put("username", baseInfo.loginResult.getUser_name());
            params.put("passwd", password);
            params.put("code", code);
            params.put("mobile", mobile);
            params.put("sid", baseInfo.gSessionId);
            params.put("server", server);
            params.put("role", role);
            params.put("extends", extend_param);
            // Uses the same endpoint and codetype as findPwdByPhone, and also sends session,
            // server, role and extends values.
            params.put("codetype", "mobileup");

            String result = RequestHelper.getInstance().httpPostEncrypted("https://api.sdk-service.example/api/user/uppwdbymobile", params);
            LogUtil.i("getResult: ===========" + result);

            JSONObject json = new JSONObject(result);
            httpResultData.state = json.optJSONObject("state");
            // data is taken without checking the state code and can be null when the reply omits
            // it.
            httpResultData.data = json.optJSONObject("data");
        } catch (Exception e) {
            e.printStackTrace();
        }


        return httpResultData;
    }
}
