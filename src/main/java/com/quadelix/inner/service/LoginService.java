/*
 * Wraps the SDK's account and game-service HTTP calls: password, WeChat-code and mobile login,
 * registration, password resets, real-name and phone binding, the customer-service URL, VIP
 * queries, payment upload and startup init. Most methods read shared state from the BaseInfo held
 * by the ControlCenter singleton, such as session id, package name, device fields, login result
 * and current role, and copy it into a string map or a JSON body. Two transport paths are used.
 * RequestHelper.httpPostEncrypted posts to fixed endpoints. HttpConnectionUtil.postRequset posts
 * to Constants URLs with a service name, appid, a JSON data string and a sign from
 * PluginCommonFunctionUtils.getSignString. Replies are parsed into HttpResultData state and data
 * pairs, and failures are caught and turned into null, an empty string, zero or the caller's own
 * value instead of being thrown.
 */
package com.quadelix.inner.service;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import com.ralvilia.core.net.HttpConnectionUtil;
import com.ralvilia.core.net.HttpResultData;
import com.ralvilia.core.utils.MD5;
import com.ralvilia.gamesdk.InitResult;
import com.quadelix.inner.account.AccountClient;
import com.quadelix.inner.base.BaseInfo;
import com.quadelix.inner.base.GameRoleInfo;
import com.quadelix.inner.base.InitInfo;
import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.platform.ControlUI;
import com.quadelix.inner.utils.Constants;
import com.quadelix.inner.utils.EmulatorDetector;
import com.quadelix.inner.utils.PluginCommonFunctionUtils;
import com.quadelix.inner.utils.RequestHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Extends AccountClient, whose accountLogin, resetPwd, resetPwdByPhone, findPwdByPhone,
 * getAuthCode and bindMobile do the work for the thin wrappers here; the remaining methods build
 * and send their requests themselves.
 */
public class LoginService extends AccountClient {

    /**
     * Delegates to accountLogin with service name sdk.user.login against Constants.BASE_URL_ZW,
     * passing empty strings for the last three arguments. Any exception is printed and becomes
     * null, so callers must null-check the result.
     */
    public HttpResultData login(String username, String psd) {
        try {
             HttpResultData hrd = accountLogin(username, psd, "sdk.user.login", Constants.BASE_URL_ZW,"","","");

            LogUtil.e("login:" + hrd);
            return hrd;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Posts a WeChat authorization code with session and device fields to the wechatlogin
     * endpoint. There are three outcomes: null if setup before the request throws (for example a
     * missing BaseInfo), a filled hrd on a parsed reply, or the partly filled hrd, whose state and
     * data may still be null, if the request or parsing fails.
     */
    public HttpResultData loginWechat(Context context, String code) {
        try {
            HttpResultData hrd = new HttpResultData();
            String getResult = "";
            String codetype = "login";

            BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
            String sid = baseInfo.gSessionId;
            String packageName = baseInfo.packageName;
            String ua = "";
            String androidVersion = InitInfo.getInstance().getAndroidVersion();
            // The static emulator flag is sent as the string 1 or 0.
            int is_emulator = (EmulatorDetector.isEmulator) ? 1 : 0;
            // Any Throwable from the WebView user-agent lookup falls back to the http.agent system
            // property, so ua can still be null if that property is unset.
            try {
                ua = WebSettings.getDefaultUserAgent(context);
            } catch (Throwable e) {
                ua = System.getProperty("http.agent");
            }
            Map<String, String> param = new HashMap<>();
            try {
                param.put("sid", sid);
                param.put("imei1", baseInfo.gIMSI1);
                param.put("imei2", baseInfo.gIMSI2);
                param.put("packageName", packageName);
                param.put("sdkVersion", baseInfo.sdkVersion);
                param.put("ua", ua);
                param.put("androidVersion", androidVersion);
                param.put("is_emulator", "" + is_emulator);
                // codetype is fixed to login for this flow.
                param.put("codetype", codetype);
                param.put("code", code);
                getResult = RequestHelper.getInstance().httpPostEncrypted("https://api.sdkhost.example/api/user/wechatlogin", param);
                LogUtil.i("getResult============: " + getResult);
                JSONObject json = new JSONObject(getResult);
                hrd.state = json.optJSONObject("state");
                // State code 1 counts as success and copies data; any other code stores an empty
                // JSON object, so callers can read data without a null check. If the reply has no
                // state object, getInt throws and the inner catch returns hrd with state null.
                if (json.optJSONObject("state").getInt("code") == 1) {
                    hrd.data = json.optJSONObject("data");
                } else {
                    hrd.data = new JSONObject();
                }
                return hrd;
            } catch (Exception e) {
                e.printStackTrace();
                return hrd;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Logs in with a phone number and either an SMS code or a stored check code. The user agent
     * comes from the ControlCenter context, not the context argument; that argument is used only
     * to read the stored check code. Null and partial-result outcomes follow the same pattern as
     * loginWechat.
     */
    public HttpResultData loginMobile(Context context, String username, String code, boolean isFindPassword) {
        try {
            HttpResultData hrd = new HttpResultData();
            String getResult = "";
            String codetype = "login";

            BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
            String sessionId = baseInfo.gSessionId;
            String packageName = baseInfo.packageName;
            String ua = "";
            String androidVersion = InitInfo.getInstance().getAndroidVersion();
            int is_emulator = (EmulatorDetector.isEmulator) ? 1 : 0;
            try {
                ua = WebSettings.getDefaultUserAgent(ControlCenter.getInstance().getmContext());
            } catch (Throwable e) {
                ua = System.getProperty("http.agent");
            }
            String ttdid = baseInfo.ttdid;
            String ttiid = baseInfo.ttiid;
            String ttssid = baseInfo.ttssid;

            // Reads a saved value under the key phone_check_code. When it is non-empty, the code
            // argument is never sent.
            String authCode = PluginCommonFunctionUtils.getStringKeyForValue( context, "phone_check_code" );

            Map<String, String> param = new HashMap<>();
            try {
                param.put("mobile", username);
                param.put("sid", sessionId);
                param.put("imei1", baseInfo.gIMSI1);
                param.put("imei2", baseInfo.gIMSI2);
                param.put("packageName", packageName);
                param.put("sdkVersion", baseInfo.sdkVersion);
                param.put("ua", ua);
                param.put("androidVersion", androidVersion);
                param.put("ttdid", ttdid);
                param.put("ttiid", ttiid);
                param.put("ttssid", ttssid);
                param.put("is_emulator", "" + is_emulator);
                param.put("codetype", codetype);
                // A stored check code takes the place of the SMS code
                if ( !TextUtils.isEmpty(authCode)) {
                    // Exactly one of checkcode or code goes into the request, never both.
                    param.put("checkcode", authCode );
                } else {
                    param.put("code", code);
                }
                getResult = RequestHelper.getInstance().httpPostEncrypted("https://api.sdkhost.example/api/user/mobilelogin", param);
                LogUtil.i("getResult============: " + getResult);
                JSONObject json = new JSONObject(getResult);
                hrd.state = json.optJSONObject("state");
                // Same rule as the WeChat login: code 1 copies data, anything else gives an empty
                // data object, and a missing state ends in the catch.
                if (json.optJSONObject("state").getInt("code") == 1) {
                    hrd.data = json.optJSONObject("data");
                } else {
                    hrd.data = new JSONObject();
                }
                return hrd;
            } catch (Exception e) {
                e.printStackTrace();
                return hrd;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Delegates to resetPwd with service sdk.user.updatePwd and the base API URL, with the
     * remaining slots empty. Exceptions become null.
     */
    public HttpResultData resetPassword(String username, String password, String repassword) {
        try {
            HttpResultData hrd = resetPwd(username, password, repassword, "", "", "sdk.user.updatePwd", "https://api.sdkhost.example/", "", "", "");
            LogUtil.e("resetPassword:" + hrd);
            return hrd;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * resetPwdByPhone receives the password before the code, which is the reverse of this method's
     * own parameter order; keep that mapping when editing either side.
     */
    public HttpResultData resetPasswordByMobile(String phone_num, String code, String password) {
        try {
            HttpResultData hrd = resetPwdByPhone( phone_num, password, code, "sdk.user.updatePwdByMobile", "","https://api.sdkhost.example/", "",  "");
            LogUtil.e("resetPassword:" + hrd);
            return hrd;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * findPwdByPhone also takes the password before the code. The log tag reads resetPassword, as
     * in the method above.
     */
    public HttpResultData findPasswordByMobile(String customerID , String phone_num, String code, String password) {
        try {
            HttpResultData hrd = findPwdByPhone(customerID, phone_num, password, code );
            LogUtil.e("resetPassword:" + hrd);
            return hrd;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Wraps requestRegister. Since requestRegister catches its own request failures, null here
     * only comes from failures before its inner try, such as a missing BaseInfo or an exception
     * while hashing.
     */
    public HttpResultData register(String username, String psd) {
        try {
            HttpResultData hrd = requestRegister(username, psd);
            LogUtil.e("register:" + hrd);
            return hrd;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the registration form from the password hash, channel and device fields in BaseInfo,
     * and channel and model details from InitInfo, then posts it encrypted to the reg endpoint. It
     * returns an HttpResultData in every case that reaches the try; on failure, state and data
     * keep whatever was set before the exception.
     */
    private HttpResultData requestRegister(String username, String psd) {
        HttpResultData hrd = new HttpResultData();
        String getResult = "";

        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String sid = baseInfo.gSessionId;
        // The server receives the MD5 hash of the password under key passwd, not the plain text.
        String password = MD5.getMD5String(psd);
        String packageName = baseInfo.packageName;
        String ua = "";
        try {
            ua = WebSettings.getDefaultUserAgent(ControlCenter.getInstance().getmContext());
        } catch (Throwable e) {
            ua = System.getProperty("http.agent");
        }
        String androidVersion = InitInfo.getInstance().getAndroidVersion();
        int is_emulator = (EmulatorDetector.isEmulator) ? 1 : 0;
        String ttdid = baseInfo.ttdid;
        String ttiid = baseInfo.ttiid;
        String ttssid = baseInfo.ttssid;
        // A null or empty username falls back to baseInfo.login.getU(), which then goes out as the
        // username.
        if (username == null || TextUtils.isEmpty(username)) {
            username = baseInfo.login.getU();
        }
        Map<String, String> param = new HashMap<>();
        try {
            param.put("username", username);
            param.put("passwd", password);
            param.put("channel", baseInfo.gChannnel);
            param.put("sid", sid);
            param.put("imei1", baseInfo.gIMSI1);
            param.put("imei2", baseInfo.gIMSI2);
            param.put("packageName", packageName);
            param.put("androidVersion", androidVersion);
            param.put("ttdid", ttdid);
            param.put("ttiid", ttiid);
            param.put("ttssid", ttssid);
            param.put("is_emulator", "" + is_emulator);

            InitInfo initInfo = InitInfo.getInstance();
            String decryptChannel = initInfo.getChannel_ID();
            String unDecryptChannel = initInfo.getLogicChannel();
            String manufacturer = initInfo.getManufacturer();
            String phoneModel = initInfo.getModel();
            String oldChannel = initInfo.getU8OldChannel();

            // Only decryptChannel is replaced with an empty string when null; the other InitInfo
            // values are put exactly as returned.
            param.put("decryptChannel", decryptChannel != null ? decryptChannel : "");
            param.put("unDecryptChannel", unDecryptChannel);
            param.put("manufacturer", manufacturer);
            param.put("phoneModel", phoneModel);
            param.put("oldChannel", oldChannel);
            // The password hash is kept out of the log
            Map<String, String> logParam = new HashMap<>(param);
            logParam.remove("passwd");
            LogUtil.i(logParam.toString());
            getResult = RequestHelper.getInstance().httpPostEncrypted("https://api.sdkhost.example/api/user/reg", param);
            LogUtil.i("getResult============: " + getResult);
            JSONObject json = new JSONObject(getResult);
            hrd.state = json.optJSONObject("state");
            // Code 1 copies data, and any other code leaves an empty JSON object, as in the login
            // methods.
            if (json.optJSONObject("state").getInt("code") == 1) {
                hrd.data = json.optJSONObject("data");
            } else {
                hrd.data = new JSONObject();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return hrd;
    }

    /**
     * Binds a real name and ID number to an account. An empty or null uname falls back to
     * ControlCenter.mAccount. It returns the raw reply string without parsing, or an empty string
     * if the post throws.
     */
    public String IDVerification(String uname, String trueName, String idcard) {
        Map<String, String> param = new HashMap<>();
        String username = TextUtils.isEmpty(uname) ? ControlCenter.getInstance().mAccount : uname;
        try {
            param.put("username", username);
            param.put("truename", trueName);
            param.put("idcard", idcard);
            String str = RequestHelper.getInstance().httpPostEncrypted("https://api.sdkhost.example/api/user/bindreadname", param);
            Log.i("gameSDK:", "idverification:" + str);
            return str;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Requests a verification code of type login, passing the phone number as both of the first
     * two arguments to getAuthCode. It returns HttpResultData's string form rather than a parsed
     * object, and nothing here catches exceptions, so failures from getAuthCode reach the caller.
     */
    public String sendAuthMsg(final String phone_num) {
        HttpResultData hrd =  getAuthCode(phone_num,phone_num,"login");
        LogUtil.e("sendAuthMsg:"+hrd);
        return hrd.toString();
    }

    /**
     * Passes the bindmobile endpoint and type to bindMobile along with the customer id, phone and
     * code. Exceptions become null.
     */
    public HttpResultData bindingPhone(String customerID , String phone_num, String code) {
        try {
            HttpResultData hrd = bindMobile("https://api.sdkhost.example/api/user/bindmobile",customerID,phone_num,code,"bindmobile");
            LogUtil.e("bindingPhone:"+hrd );
            return hrd;
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the serviceurl field of the customer-service reply. That is the URL, or optString's
     * empty string if the key is absent, when data exists; null when data is absent; and an empty
     * string when anything throws. Callers therefore have to treat null and empty both as no URL.
     */
    public String getKefuUrl() {
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String gameId = baseInfo.gAppId;
        String udid = baseInfo.UUID;
        String packageName = baseInfo.packageName;
        String ua = "";
        try {
            ua = WebSettings.getDefaultUserAgent(ControlCenter.getInstance().getmContext());
        } catch (Throwable e) {
            ua = System.getProperty("http.agent");
        }
        String uid = "";
        // Before login, loginResult is null, so uid and userName are sent as empty strings instead
        // of failing.
        if (baseInfo.loginResult == null) {
            uid = "";
        } else {
            uid = baseInfo.loginResult.getUid();
        }
        String userName = "";
        if (baseInfo.loginResult == null) {
            userName = "";
        } else {
            userName = baseInfo.loginResult.getUser_name();
        }
        Map<String, String> param = new HashMap<>();
        try {

            param.put("gameId", gameId);
            param.put("udid", udid);
            param.put("packageName", packageName);
            param.put("oaid", baseInfo.oaId);
            param.put("imei", baseInfo.gIMSI1);
            param.put("sdkVersion", baseInfo.sdkVersion);
            param.put("ua", ua);
            param.put("uid", uid);
            param.put("userName", userName);
            param.put("sid", baseInfo.gSessionId);


            GameRoleInfo info = ControlCenter.getInstance().getBaseInfo().extraData;
            // A role counts as set only when extraData exists and its server id is not the string
            // 0; otherwise all five role fields are sent as 0. A null server id throws here and
            // ends in the empty-string return.
            if (null != info && !info.getServerId().equals("0")) {
                param.put("serverid",info.getServerId());
                param.put("servername",info.getServerName());
                param.put("roleid",info.getRoleId());
                param.put("rolename",info.getRoleName());
                param.put("rolelevel", info.getRoleLv());
            } else {
                param.put("serverid","0");
                param.put("servername","0");
                param.put("roleid","0");
                param.put("rolename","0");
                param.put("rolelevel", "0");
            }

            // uid was already put above with the same value; HashMap keeps one entry per key, so
            // this only overwrites it.
            param.put("uid", uid);

            HttpResultData hrd = new HttpResultData();
            param.put("appid", gameId);
            param.put("androidId", baseInfo.androidId);
            String str = RequestHelper.getInstance().httpPostEncrypted("https://api.sdkhost.example/api/game/getCustomerService", param);
            LogUtil.i("getKefuUrl:" + str);

            JSONObject json = new JSONObject(str);
            hrd.state = json.optJSONObject("state");
            hrd.data = json.optJSONObject("data");
            // optJSONObject returns null when data is missing or not an object, which selects the
            // null return.
            if ( null != hrd.data ) {
                String url = hrd.data.optString("serviceurl");
                LogUtil.d("getKefuUrl 客服：" + hrd.data.optString("serviceurl"));
                return url;
            } else {
                return null;
            }
        } catch (Exception e) {
        }
        return "";
    }


    /**
     * Asks the sdk.vip.checkExists service whether a VIP entry exists for the current role.
     * loginResult must be non-null, because getUid is called outside the try. Without a role
     * (extraData null or server id 0), no request is made and null is returned. Otherwise the
     * reply's data object is returned, or null if it is absent or on any exception.
     */
    public JSONObject checkVipExit() {
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String gameKey = baseInfo.gAppKey;
        String gameId = baseInfo.gAppId;
        String channelId = baseInfo.gChannnel;
        String udid = baseInfo.UUID;
        String packageName = baseInfo.packageName;
        String ua = "";
        try {
            // Same user-agent fallback as the login methods.
            ua = WebSettings.getDefaultUserAgent(ControlCenter.getInstance().getmContext());
        } catch (Throwable e) {
            ua = System.getProperty("http.agent");
        }
        String uid = baseInfo.loginResult.getUid();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", channelId);
            jsonObject.put("udid", udid);
            jsonObject.put("packageName", packageName);
            jsonObject.put("oaid", baseInfo.oaId);
            jsonObject.put("imei", baseInfo.gIMSI1);
            jsonObject.put("sdkVersion", baseInfo.sdkVersion);
            jsonObject.put("ua", ua);
            jsonObject.put("uid", uid);
            jsonObject.put("username", baseInfo.loginResult.getUser_name());

            GameRoleInfo info = ControlCenter.getInstance().getBaseInfo().extraData;
            if (null != info && !info.getServerId().equals("0")) {
                jsonObject.put("roleId", info.getRoleId());
                jsonObject.put("serverId", info.getServerId());
                jsonObject.put("roleName", info.getRoleName());
                jsonObject.put("uid", uid);

                // The sign covers the service name, app id, app key and the finished JSON body, so
                // every field must be in jsonObject before this call; the same JSON string is then
                // sent as data.
                String sign = PluginCommonFunctionUtils.getSignString("sdk.vip.checkExists", gameId, gameKey, jsonObject);
                HttpResultData hrd = new HttpResultData();
                Map<String, String> param = new HashMap<>();
                param.put("service", "sdk.vip.checkExists");
                param.put("appid", gameId);
                param.put("androidId", baseInfo.androidId);
                param.put("data", jsonObject.toString());
                param.put("sign", sign);
                Log.i("gameSDK:", "checkUpload sign:" + sign);
                // This path posts a form map to Constants.BASE_URL_ZW through HttpConnectionUtil
                // rather than through RequestHelper's encrypted post used by the endpoint calls.
                String str = HttpConnectionUtil.getHttp().postRequset( Constants.BASE_URL_ZW,param);
                LogUtil.i("checkUpload:" + str);
                JSONObject json = new JSONObject(str);
                hrd.state = json.optJSONObject("state");
                hrd.data = json.optJSONObject("data");
                if ( null != hrd.data) {
                    return hrd.data;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
        }
        return null;
    }




    /**
     * Submits the qq, birthday and phone values to sdk.vip.addMember and returns only the reply's
     * state object. Unlike checkVipExit, the request is sent even without a role, just without the
     * role fields. The user agent here comes only from the http.agent property. loginResult must
     * be non-null.
     */
    public JSONObject addVipMember(String qq, String birthday, String phone) {
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String gameKey = baseInfo.gAppKey;
        String gameId = baseInfo.gAppId;
        String channelId = baseInfo.gChannnel;
        String udid = baseInfo.UUID;
        String packageName = baseInfo.packageName;
        String ua = System.getProperty("http.agent");
        String uid = baseInfo.loginResult.getUid();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", channelId);
            jsonObject.put("udid", udid);
            jsonObject.put("packageName", packageName);
            jsonObject.put("oaid", baseInfo.oaId);
            jsonObject.put("imei", baseInfo.gIMSI1);
            jsonObject.put("sdkVersion", baseInfo.sdkVersion);
            jsonObject.put("ua", ua);
            jsonObject.put("uid", uid);
            jsonObject.put("username", baseInfo.loginResult.getUser_name());
            jsonObject.put("qq",qq);
            jsonObject.put("phone", phone);
            jsonObject.put("birthday", birthday);


            GameRoleInfo info = ControlCenter.getInstance().getBaseInfo().extraData;
            // With a role set, the server name is also added, which the other VIP calls do not
            // send.
            if (null != info && !info.getServerId().equals("0")) {
                jsonObject.put("serverId", info.getServerId());
                jsonObject.put("roleName", info.getRoleName());
                jsonObject.put("roleId", info.getRoleId());
                jsonObject.put("serverName", info.getServerName());
            }
            jsonObject.put("uid", uid);


            // Signed over the finished JSON body, as in checkVipExit, so fields added after this
            // line would not be covered by the sign.
            String sign = PluginCommonFunctionUtils.getSignString("sdk.vip.addMember", gameId, gameKey, jsonObject);
            HttpResultData hrd = new HttpResultData();
            Map<String, String> param = new HashMap<>();
            param.put("service", "sdk.vip.addMember");
            param.put("appid", gameId);
            param.put("androidId", baseInfo.androidId);
            param.put("data", jsonObject.toString());
            param.put("sign", sign);
            Log.i("gameSDK:", "checkUpload sign:" + sign);
            String str = HttpConnectionUtil.getHttp().postRequset( Constants.BASE_URL_ZW,param);
            LogUtil.i("checkUpload:"+str );
            JSONObject json = new JSONObject(str);
            hrd.state = json.optJSONObject("state");
            // The data part of the reply is parsed but not returned. The state can be null if the
            // reply lacks it.
            return hrd.state;

        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Posts only the uid to the getwxinfo endpoint and returns the data object. It returns null
     * when data is absent or on any exception. loginResult must be non-null, because uid is read
     * before the try.
     */
    public JSONObject getWxPublicInfo() {
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String uid = baseInfo.loginResult.getUid();
        Map<String, String> param = new HashMap<>();
        try {

            param.put("uid", uid);

            HttpResultData hrd = new HttpResultData();
            String str =  RequestHelper.getInstance().httpPostEncrypted("https://api.sdkhost.example/api/game/getwxinfo", param);
            LogUtil.i("checkUpload:" + str);

            JSONObject json = new JSONObject(str);
            hrd.state = json.optJSONObject("state");
            hrd.data = json.optJSONObject("data");
            if ( null != hrd.data) {
                return hrd.data;
            } else {
                return null;
            }
        } catch (Exception e) {
        }
        return null;
    }



    /**
     * Follows the same flow as checkVipExit with service sdk.vip.showVipIcon. The role id is sent
     * under role_id instead of roleId, while the server id and role name keys are the same. With
     * no role set, null is returned without a request.
     */
    public JSONObject getShowVipIcon() {
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String gameKey = baseInfo.gAppKey;
        String gameId = baseInfo.gAppId;
        String channelId = baseInfo.gChannnel;
        String udid = baseInfo.UUID;
        String packageName = baseInfo.packageName;
        String ua = "";
        try {
            ua = WebSettings.getDefaultUserAgent(ControlCenter.getInstance().getmContext());
        } catch (Throwable e) {
            ua = System.getProperty("http.agent");
        }
        String uid = baseInfo.loginResult.getUid();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", channelId);
            jsonObject.put("udid", udid);
            jsonObject.put("packageName", packageName);
            jsonObject.put("oaid", baseInfo.oaId);
            jsonObject.put("imei", baseInfo.gIMSI1);
            jsonObject.put("sdkVersion", baseInfo.sdkVersion);
            jsonObject.put("ua", ua);
            jsonObject.put("uid", uid);
            jsonObject.put("username", baseInfo.loginResult.getUser_name());

            GameRoleInfo info = ControlCenter.getInstance().getBaseInfo().extraData;
            if (null != info && !info.getServerId().equals("0")) {
                jsonObject.put("serverId", info.getServerId());
                jsonObject.put("roleName", info.getRoleName());
                jsonObject.put("role_id", info.getRoleId());
                jsonObject.put("uid", uid);

                // The sign again covers the whole JSON body built above, including the role
                // fields.
                String sign = PluginCommonFunctionUtils.getSignString("sdk.vip.showVipIcon", gameId, gameKey, jsonObject);
                HttpResultData hrd = new HttpResultData();
                Map<String, String> param = new HashMap<>();
                param.put("service", "sdk.vip.showVipIcon");
                param.put("appid", gameId);
                param.put("androidId", baseInfo.androidId);
                param.put("data", jsonObject.toString());
                param.put("sign", sign);
                Log.i("gameSDK:", "checkUpload sign:" + sign);
                String str = HttpConnectionUtil.getHttp().postRequset( Constants.BASE_URL_ZW,param);
                LogUtil.i("checkUpload:" + str);

                JSONObject json = new JSONObject(str);
                hrd.state = json.optJSONObject("state");
                hrd.data = json.optJSONObject("data");
                if ( null != hrd.data) {
                    return hrd.data;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Reports a payment to sdk.game.payUpload_v2 and returns an amount. That is -10 when the
     * reply's upload flag is not true, the server's price when it parses, and the input price on
     * any failure. For example, data of upload true and price 6.0 returns 6.0, upload false
     * returns -10 regardless of price, and a malformed reply returns the price passed in.
     * loginResult must be non-null.
     */
    public float checkpayUploadV2(float price,String orderId ,String roleId,String roleServerId) {
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String gameKey = baseInfo.gAppKey;
        String gameId = baseInfo.gAppId;
        String channelId = baseInfo.gChannnel;
        String udid = baseInfo.UUID;
        String packageName = baseInfo.packageName;
        String ua = "";
        try {
            ua = WebSettings.getDefaultUserAgent(ControlCenter.getInstance().getmContext());
        } catch (Throwable e) {
            ua = System.getProperty("http.agent");
        }
        String uid = baseInfo.loginResult.getUid();
        JSONObject jsonObject = new JSONObject();
        try {
            InitInfo initInfo = InitInfo.getInstance();
            String decryptChannel = initInfo.getChannel_ID();
            String unDecryptChannel = initInfo.getLogicChannel();
            String androidVersion = initInfo.getAndroidVersion();
            String manufacturer = initInfo.getManufacturer();
            String phoneModel = initInfo.getModel();
            String oldChannel = initInfo.getU8OldChannel();

            // decryptChannel is replaced with an empty string when null; the other InitInfo values
            // are put as returned.
            jsonObject.put("decryptChannel", decryptChannel != null ? decryptChannel : "");
            jsonObject.put("unDecryptChannel", unDecryptChannel);
            jsonObject.put("androidVersion", androidVersion);
            jsonObject.put("manufacturer",manufacturer);
            jsonObject.put("phoneModel",phoneModel);
            jsonObject.put("oldChannel", oldChannel);

            jsonObject.put("channel", channelId);
            jsonObject.put("udid", udid);
            jsonObject.put("packageName", packageName);
            jsonObject.put("oaid", baseInfo.oaId);
            jsonObject.put("imei", baseInfo.gIMSI1);
            jsonObject.put("sdkVersion", baseInfo.sdkVersion);
            jsonObject.put("ua", ua);
            jsonObject.put("uid", uid);
            // The price goes out as its float string, so 6f is sent as 6.0.
            jsonObject.put("price", "" + price);
            jsonObject.put("orderId", orderId);
            jsonObject.put("roleId",roleId);
            jsonObject.put("serverId",roleServerId);

            String sign = PluginCommonFunctionUtils.getSignString("sdk.game.payUpload_v2", gameId, gameKey, jsonObject);
            HttpResultData hrd = new HttpResultData();
            Map<String, String> param = new HashMap<>();
            param.put("service", "sdk.game.payUpload_v2");
            param.put("appid", gameId);
            param.put("androidId", baseInfo.androidId);
            param.put("data", jsonObject.toString());
            param.put("sign", sign);
            String str = HttpConnectionUtil.getHttp().postRequset( Constants.BASE_URL_ZW,param);
            LogUtil.i("checkpayUpload:" + str);

            JSONObject json = new JSONObject(str);
            hrd.state = json.optJSONObject("state");
            hrd.data = json.optJSONObject("data");
            // Boolean.parseBoolean is true only for the text true, ignoring case, so values such
            // as 1 or yes count as false and give -10. If data is null, getString throws and the
            // method falls through to return the input price.
            Boolean isUpload = Boolean.parseBoolean(hrd.data.getString("upload"));
            if (!isUpload) {
                return -10F;
            }
            if ( null != hrd.data) {
                LogUtil.d("请求金额：" + Float.parseFloat(hrd.data.getString("price")));
                // price is reassigned only after parsing succeeds, so a bad price string leaves
                // the caller's value for the final return.
                price = Float.parseFloat(hrd.data.getString("price"));
                return price;
            }
        } catch (Exception e) {
        }
        return price;
    }

    /**
     * Queries Constants.REWARD_URL with protocol -1001 and returns the raw reply, or an empty
     * string on failure. Role and server id default to the string 0 when extraData is null or the
     * value is empty. Unlike the VIP calls, a server id of 0 is not treated as a missing role.
     * loginResult must be non-null, because the user name is read before the try.
     */
    public String checkUserReward() {
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String gameId = baseInfo.gAppId;
        String uuid = baseInfo.UUID;
        String userName = baseInfo.loginResult.getUser_name();
        String roleId = "0";
        String serverId = "0";
        GameRoleInfo roleInfo = baseInfo.extraData;
        if ( null != roleInfo && !TextUtils.isEmpty(roleInfo.getRoleId())) {
            roleId = baseInfo.extraData.getRoleId();
        }
        if ( null != roleInfo && !TextUtils.isEmpty(roleInfo.getServerId())) {
            serverId = baseInfo.extraData.getServerId();
        }
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("protocol", "-1001");
            param.put("user_name", userName);
            param.put("game_id", gameId);
            param.put("role_id", roleId);
            param.put("server_id", serverId);
            param.put("uuid", uuid);

            // Uses the HttpConnectionUtil form post without a sign, unlike the service calls
            // above.
            String getResult = HttpConnectionUtil.getHttp().postRequset( Constants.REWARD_URL,param);
            LogUtil.i("checkUserReward:" + getResult);

            return getResult;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Posts to projectMsg with no parameters and, when the state code is 1 and data exists,
     * returns data's projcet_msg_state integer, with optInt giving 0 if it is missing. Every other
     * outcome, exceptions included, also returns 0, so a 0 result cannot tell a failure from a
     * real 0 state.
     */
    public int agreementTipsState() {
        try {
            HttpResultData hrd = new HttpResultData();
            String getResult = RequestHelper.getInstance().httpPostEncrypted("https://api.sdkhost.example/api/game/projectMsg", null);
            JSONObject json = new JSONObject(getResult);
            hrd.state = json.optJSONObject("state");

            hrd.data = json.optJSONObject("data");
            LogUtil.i("dataDecrypt agreementTipsState =" + getResult);
            LogUtil.i("agreementTipsState:" + getResult);
            if (json.optJSONObject("state").getInt("code") == 1 && hrd.data != null ) {
                return hrd.data.optInt("projcet_msg_state");
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Fetches startup configuration, copies chosen data fields into a new InitResult stored on
     * ControlCenter, updates platformChannel, and may open the download UI. Nothing is stored when
     * the state code is not 1 or data is absent. Exceptions are printed and swallowed, so callers
     * get no signal of failure.
     */
    public void init() {
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();

        try{
            HttpResultData hrd = new HttpResultData();
            String getResult = RequestHelper.getInstance().httpPostEncrypted("https://api.sdkhost.example/api/game/init", null);
            JSONObject json = new JSONObject(getResult);
            hrd.state = json.optJSONObject("state");

            hrd.data = json.optJSONObject("data");
            LogUtil.i("gameSDK init:" + getResult);
            // A missing state object makes getInt throw, which lands in the catch with nothing
            // stored.
            if (json.optJSONObject("state").getInt("code") == 1 && hrd.data != null) {
                InitResult result_info = new InitResult();

                // optString and optInt give empty strings and 0 for missing keys, so absent
                // settings read as empty or 0 rather than failing.
                result_info.setServiceurl(hrd.data.optString("serviceurl"));
                result_info.setOfficial_url(hrd.data.optString("official_url"));
                result_info.setReg_agree_url(hrd.data.optString("reg_agree_url"));
                result_info.setPrivacy_url(hrd.data.optString("privacy_url"));
                result_info.setGameUrl(hrd.data.optString("gameUrl"));
                result_info.setGift_comment_open_ts(hrd.data.optInt("gift_comment_open_ts"));
                result_info.setXieyistate(hrd.data.optString("xieyistate"));
                result_info.setReward_report(hrd.data.optInt("reward_report"));
                result_info.setGift_state(hrd.data.optInt("gift_state"));
                result_info.setPurseState(hrd.data.optString("purseState"));
                result_info.setMobile_login(hrd.data.optInt("mobile_login"));
                result_info.setUser_login(hrd.data.optInt("user_login"));
                result_info.setUser_reg(hrd.data.optInt("user_reg"));
                result_info.setHeader_title(hrd.data.optString("header_title"));
                result_info.setReg_default(hrd.data.optInt("reg_default"));
                // The ICP setters are filled from the beian_context and beian_url keys.
                result_info.setIcpText(hrd.data.optString("beian_context"));
                result_info.setIcpUrl(hrd.data.optString("beian_url"));

                JSONObject sdkChannel = hrd.data.optJSONObject("sdkchannel");
                // platformChannel keeps its previous value when sdkchannel is absent. If
                // sdkchannel exists without an account key, getString throws, and setmInitResult
                // below is skipped.
                baseInfo.platformChannel = sdkChannel == null ? baseInfo.platformChannel : sdkChannel.getString("account");
                LogUtil.d("channel platform = " + ControlCenter.getInstance().getBaseInfo().platformChannel);

                // The InitResult is published only after the channel update has succeeded.
                ControlCenter.getInstance().setmInitResult(result_info);

                //更新
                JSONObject upjson = hrd.data.optJSONObject("upsdk");
                // An update screen is shown only when upsdk exists, force_level is non-zero and
                // apk_url is non-empty; force_level and apk_url are passed through unchanged in
                // the bundle.
                if (upjson != null) {
                    final String apkUrl = upjson.optString("apk_url");
                    final int forceLevel = upjson.optInt("force_level");
                    if (forceLevel != 0 && !TextUtils.isEmpty(apkUrl)) {

                        // Android UI work belongs on the main thread, so the launch is posted
                        // through runOnMainThread. apkUrl and forceLevel are final so the
                        // anonymous Runnable can capture them.
                        ControlCenter.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Bundle bundle = new Bundle();
                                bundle.putString("apk_url", apkUrl);
                                bundle.putInt("force_level", forceLevel);
                                ControlUI.getInstance().startUI(ControlCenter.getInstance().getmContext(), ControlUI.LOGIN_TYPE.APP_DOWNLOAD, bundle);

                            }
                        });
                    }
                }


            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
