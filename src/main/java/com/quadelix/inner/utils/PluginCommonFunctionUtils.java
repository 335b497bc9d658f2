/*
 * Reads device ids, application meta-data and a channel tag stored in the installed APK, builds
 * MD5 request signatures, and keeps values in one private SharedPreferences file. Saved accounts
 * live in that file as a JSON array of {u, p} objects. get_loginList reads them into LoginInfo
 * objects. update_loginList and delete_loginList change the caller's list in place and then write
 * the whole list back, so the list in memory and the stored one match. The getters fall back to a
 * default ("", 0, true or an empty list) when a value is absent.
 */
package com.quadelix.inner.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.ralvilia.core.utils.MD5;
import com.ralvilia.core.utils.SDKTools;
import com.quadelix.inner.base.LoginInfo;
import com.quadelix.inner.log.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Device, meta-data and preference helpers of the plug-in, and the signatures of its requests.
 * All preferences live in one file; the saved accounts are a JSON list under "login_list", the
 * most recent last.
 */
public class PluginCommonFunctionUtils {
    private static final String PREFS = "sh_plugin_prefs";
    private static final String LOGIN_LIST = "login_list";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings can return null for the Android ID, so callers get "" instead.
        return id == null ? "" : id;
    }

    /**
     * The application meta-data value, or "" when there is none.
     */
    public static String getMetaData(Context context, String key) {
        String value = SDKTools.getMetaData(context, key);
        return value == null ? "" : value;
    }

    /**
     * The channel written into the installed APK as an entry META-INF/prefix+channel, or "".
     */
    public static String getLogicChannel(Context context, String prefix) {
        try {
            // Scans the APK's own zip entries. The channel is whatever follows META-INF/ plus the
            // prefix in the first matching entry name: prefix "ch_" and entry META-INF/ch_2031
            // give "2031". Any error, such as an unreadable APK, is logged and gives "".
            ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir);
            try {
                Enumeration<? extends ZipEntry> entries = apk.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    if (name.startsWith("META-INF/" + prefix)) {
                        return name.substring(("META-INF/" + prefix).length());
                    }
                }
            } finally {
                // Closed in finally so the file is also released on the early return from inside
                // the loop.
                apk.close();
            }
        } catch (Exception e) {
            LogUtil.e("getLogicChannel " + e);
        }
        return "";
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Signature of a service request: md5 of service, app id, the JSON data and the app key.
     */
    public static String getSignString(String service, String appid, String appKey, JSONObject data) {
        // The parts are joined with no separator, so changing their order or the JSON text changes
        // the signature.
        return MD5.getMD5String(service + appid + data.toString() + appKey);
    }

    /**
     * Signature of the float web page: md5 of type, user name and token.
     */
    public static String getSignFloat(String type, String userName, String token) {
        return MD5.getMD5String(type + userName + token);
    }

    public static Boolean getStringKeyForBoolValue(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static Boolean getStringKeyForBoolValue(Context context, String key) {
        // An absent key reads as true here. The string and int getters below give "" and 0
        // instead.
        return getStringKeyForBoolValue(context, key, true);
    }

    public static String getStringKeyForValue(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static int getIntKeyForValue(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void setSharePreferences(Context context, String key, boolean value) {
        // apply writes to disk in the background, but the new value can be read at once from the
        // same preferences.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setSharePreferences(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setSharePreferences(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static ArrayList<LoginInfo> get_loginList(Context context) {
        ArrayList<LoginInfo> list = new ArrayList<LoginInfo>();
        try {
            // An absent list reads as "[]". On a malformed entry, the accounts read before it are
            // kept and the rest are dropped.
            JSONArray array = new JSONArray(prefs(context).getString(LOGIN_LIST, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                list.add(new LoginInfo(item.getString("u"), item.getString("p")));
            }
        } catch (Exception e) {
            LogUtil.e("get_loginList " + e);
        }
        return list;
    }

    /**
     * Moves the account to the end of the list with its new password, and saves the list.
     */
    public static void update_loginList(Context context, ArrayList<LoginInfo> list, String u, String p) {
        // Removing first keeps one entry per account and puts the latest login last: [a, b, c]
        // updated for a becomes [b, c, a].
        remove(list, u);
        list.add(new LoginInfo(u, p));
        save(context, list);
    }

    public static void delete_loginList(Context context, ArrayList<LoginInfo> list, String u) {
        remove(list, u);
        save(context, list);
    }

    private static void remove(ArrayList<LoginInfo> list, String u) {
        Iterator<LoginInfo> it = list.iterator();
        while (it.hasNext()) {
            // Removes every entry with this account through the iterator, which avoids a
            // ConcurrentModificationException during the loop.
            if (it.next().getU().equals(u)) {
                it.remove();
            }
        }
    }

    private static void save(Context context, ArrayList<LoginInfo> list) {
        JSONArray array = new JSONArray();
        try {
            for (LoginInfo info : list) {
                array.put(new JSONObject().put("u", info.getU()).put("p", info.getP()));
            }
        } catch (Exception e) {
            LogUtil.e("save loginList " + e);
        }
        // Replaces the stored list with the whole of the caller's list.
        prefs(context).edit().putString(LOGIN_LIST, array.toString()).apply();
    }
}
