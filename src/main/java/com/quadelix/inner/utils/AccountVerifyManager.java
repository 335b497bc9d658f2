/*
 * Records which accounts logged in on the current day and how many registrations have happened.
 * Each record is a string copied to three places: app preferences, a hidden file under
 * /sdcard/Android/ named with a dot plus the MD5 of a base name and the package name, and a
 * Settings.System entry keyed by prefix plus package name. Readers try preferences first, then the
 * file, then system settings, so a value survives while any copy remains. Writers update every
 * store they have permission for. Login and register data use separate keys and files, and
 * resetTimes clears only the register copies.
 */
package com.quadelix.inner.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.ralvilia.core.utils.MD5;
import com.ralvilia.core.utils.PreferenceUtil;
import com.quadelix.inner.file2.FileUtil;
import com.quadelix.inner.log.LogUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

@Keep
public class AccountVerifyManager {
    private static final String TAG = AccountVerifyManager.class.getName();

    public static final String LOGIN_KEY = "sdk_login_key_";
    public static final String REGISTER_KEY = "sdk_register_key_";
    private static final String VIRTUAL_CODE_KEY = "sdk_virtual_code_key_";


    private static final String SAVE_LOGIN_SDCARD_PATH = "/sdcard/Android/";

    private static final String SAVE_LOGIN_FILE_NAME = "zwlogin";

    private static final String SAVE_REGISTER_SDCARD_PATH = "/sdcard/Android/";
    private static final String SAVE_REGISTER_FILE_NAME = "zwregister";

    private static final String SAVE_VIRTUAL_CODE_SDCARD_PATH = "/sdcard/Android/."
            + MD5.getMD5String("zwconfig");
    private static final String SAVE_VIRTUAL_CODE_FILE_NAME = "zwconfig";

    public static final String LOGIN_TIMES_KEY = "login_times";
    public static final String REGISTER_TIMES_KEY = "register_times";

    /**
     * Returns the stored login string, falling back from preferences to the hidden file, and then,
     * on Android M and later with WRITE_SETTINGS granted, to system settings. Exceptions from the
     * settings lookup are swallowed and the earlier value is kept.
     */
    public static String getLastLoginStr(Context context) {

        String oldKey = PreferenceUtil.getString(context, LOGIN_KEY);
        if (TextUtils.isEmpty(oldKey)) {
            oldKey = FileUtil.readFile(SAVE_LOGIN_SDCARD_PATH + "."
                    + MD5.getMD5String(SAVE_LOGIN_FILE_NAME + context.getPackageName()));
        }
        if (oldKey.isEmpty()) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (context.checkSelfPermission(Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
                        LogUtil.d("register setting");
                        oldKey = Settings.System.getString(context.getContentResolver(),
                                LOGIN_KEY + context.getPackageName());
                    }
                }

            } catch (Exception e) {

            }
        }
        return oldKey;
    }

    /**
     * 记录本次登录的账号
     */
    public static void saveLoginAccount(Context context, String account) {
        if (context == null) {
            return;
        }

        String oldKey = getLastLoginStr(context);
        StringBuilder sb = new StringBuilder();
        LogUtil.d("登录旧串 = " + oldKey);
        // Reuses today's account set, so earlier accounts from the same day are kept, while a
        // record from another day yields an empty set and is replaced. Adding an account that is
        // already present leaves the set unchanged.
        Set<String> accountSet = getLastLoginAcount(context);
        accountSet.add(account);

        Iterator<String> itr = accountSet.iterator();
        while (itr.hasNext()) {
            // Each account is followed by '=' and the date is appended last, giving for example
            // alice=bob=D for today's date D. HashSet iteration means the order of accounts in the
            // string is not fixed.
            sb.append(itr.next() + "=");
        }

        sb.append(DateUtils.getCurrentDate());
        LogUtil.d("登录本次保存 = " + sb.toString());

        // Each store is written independently: the settings write needs Android M and
        // WRITE_SETTINGS, the file write needs WRITE_EXTERNAL_STORAGE, and only the preference
        // write is unconditional.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.d("virtual setting");
                    Settings.System.putString(context.getContentResolver(), LOGIN_KEY
                            + context.getPackageName(), sb.toString());
                }
            }

        } catch (Exception e) {

        }

        PreferenceUtil.putString(context, LOGIN_KEY, sb.toString());

        if (context.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
            FileUtil.writeFile(SAVE_LOGIN_SDCARD_PATH
                    + "."
                    + MD5.getMD5String(SAVE_LOGIN_FILE_NAME + context.getPackageName()), sb.toString());
        }
    }

    /**
     * Same three-step fallback as getLastLoginStr, applied to the register key and file.
     */
    public static String getLastRegisterStr(Context context) {

        String oldKey = PreferenceUtil.getString(context, REGISTER_KEY);
        if (TextUtils.isEmpty(oldKey)) {
            oldKey = FileUtil.readFile(SAVE_REGISTER_SDCARD_PATH + "."
                    + MD5.getMD5String(SAVE_REGISTER_FILE_NAME + context.getPackageName()));
        }
        if (oldKey.isEmpty()) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (context.checkSelfPermission(Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
                        LogUtil.d("register setting");
                        oldKey = Settings.System.getString(context.getContentResolver(),
                                REGISTER_KEY + context.getPackageName());
                    }
                }

            } catch (Exception e) {

            }
        }
        return oldKey;
    }

    /**
     * Parses the register string as a ten-character date prefix followed by the count. A stored
     * value of D7, with a ten-character date D, gives 7, and an empty string gives 0. The date is
     * never compared with today, so the count keeps growing across days until resetTimes clears
     * it.
     */
    public static int getCurrentRegisterTimes(Context context) {
        String loginTimesStr = getLastRegisterStr(context);
        LogUtil.d("注册旧串 = " + loginTimesStr);
        int lastSavedTimes = 0;
        String lastDate = "";
        if (!TextUtils.isEmpty(loginTimesStr)) {
            lastDate = loginTimesStr.substring(0, 10);
        }
        LogUtil.d("上次 注册 时间 = " + lastDate);
        if (!TextUtils.isEmpty(lastDate)) {
            lastSavedTimes = Integer.parseInt(loginTimesStr.substring(10));
        }

        return lastSavedTimes;
    }

    @Keep
    public static void saveRegisterTimes(Context context, String accountName) {
        if (context == null) {
            return;
        }

        // Increments the stored count and prefixes today's date, matching the layout that
        // getCurrentRegisterTimes reads back.
        int curTimes = getCurrentRegisterTimes(context) + 1;

        String times = DateUtils.getCurrentDate() + curTimes;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.d("virtual setting");
                    Settings.System.putString(context.getContentResolver(), REGISTER_KEY
                            + context.getPackageName(), times);
                }
            }

        } catch (Exception e) {

        }

        // Preferences are written unconditionally, so the count persists inside the app even
        // without either permission.
        PreferenceUtil.putString(context, REGISTER_KEY, times);

        if (context.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
            FileUtil.writeFile(SAVE_REGISTER_SDCARD_PATH
                    + "."
                    + MD5.getMD5String(SAVE_REGISTER_FILE_NAME
                    + context.getPackageName()), times);
            LogUtil.d("保存注册数 sd卡：" + curTimes);
        }

        LogUtil.d("保存注册数：" + curTimes);

    }

    /**
     * Splits the login string on '=': the last piece is the save date and all earlier pieces are
     * accounts. The accounts are returned only when that date equals today's date; otherwise the
     * set is empty, which is how the list resets each day.
     */
    public static Set<String> getLastLoginAcount(Context context) {
        Set<String> accountSet = new HashSet<String>();
        String loginTimesStr = getLastLoginStr(context);
        if (TextUtils.isEmpty(loginTimesStr)) {
            return accountSet;
        }

        String lastDate = "";
        if (!TextUtils.isEmpty(loginTimesStr)) {
            lastDate = loginTimesStr.substring(loginTimesStr.lastIndexOf("=") + 1);
        }
        LogUtil.d("登录旧串 = " + loginTimesStr + "上次保存的时间戳 = " + lastDate);
        if (!TextUtils.isEmpty(loginTimesStr)) {
            if (DateUtils.getCurrentDate().equals(lastDate)) {
                String[] arr = loginTimesStr.split("=");
                for (int i = 0; i < arr.length - 1; i++) {
                    accountSet.add(arr[i]);
                }
            }
        }
        return accountSet;
    }

    /**
     * Writes an empty register string to every writable store, so the next getCurrentRegisterTimes
     * returns 0. Login records are left untouched.
     */
    @Keep
    public static void resetTimes(Context context) {
        if (context == null) {
            return;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.d("virtual setting");
                    Settings.System.putString(context.getContentResolver(), REGISTER_KEY
                            + context.getPackageName(), "");
                }
            }

        } catch (Exception e) {

        }

        PreferenceUtil.putString(context, REGISTER_KEY, "");

        if (context.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
            FileUtil.writeFile(SAVE_REGISTER_SDCARD_PATH
                    + "."
                    + MD5.getMD5String(SAVE_REGISTER_FILE_NAME
                    + context.getPackageName()), "");
            LogUtil.d("保存注册数 sd卡：");
        }

        LogUtil.d("保存注册数：");
    }
}
