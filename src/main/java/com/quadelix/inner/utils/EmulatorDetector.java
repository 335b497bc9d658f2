/*
 * Classifies the device as emulator or real through a chain of checks in checkEmulator, and keeps
 * the result in the public static isEmulator field for later reads. checkEmulator looks at these
 * in order: the API level, x86 text in the model and ABI, su binaries via isRooted and
 * isSetuidFile, a light sensor, whether a dial intent resolves, the Build strings in
 * isGenericBuild, and finally hasSocialApp, which ORs three installed-app probes. The first branch
 * that decides wins, so later checks run only when earlier ones pass. The app probes either
 * resolve an intent or scan the full installed-package list for an exact package name.
 */
package com.quadelix.inner.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.quadelix.inner.log.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 判断是否为模拟器
 */
public class EmulatorDetector {

    /**
     * Holds the last result of checkEmulator; it is false until that runs and is overwritten on
     * each call.
     */
    public static boolean isEmulator;

    /**
     * 判断手机是否可以打电话
     */
    public static boolean canCallPhone(Context context) {

        // The dial intent is only resolved, never launched; a device with no activity that handles
        // it gets null and so false.
        Intent phoneIntent = new Intent();
        phoneIntent.setData(Uri.parse("tel:" + 10086));
        phoneIntent.setAction(Intent.ACTION_DIAL);
        boolean resolveActivity = phoneIntent.resolveActivity(context.getPackageManager()) != null;
        LogUtil.d("is_emulator:canCallPhone = " + resolveActivity);
        return resolveActivity;
    }

    /**
     * 是否有社交类的APP(支付宝，微信，qq)
     */
    public static boolean hasSocialApp(Context context) {
        // Each probe runs here for the log and again in the return, so every app lookup can be
        // done twice per call.
        LogUtil.d("Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT + "支付宝：" + hasAlipay(context) + " 微信：" + hasWechat(context) + " qq:" + hasQq(context));
        return hasAlipay(context) || hasWechat(context) || hasQq(context);
    }

    /**
     * 多重检测
     */
    public static Boolean checkEmulator(Context context){

        // These are substring matches, so any model or primary ABI containing x86, such as x86_64,
        // counts.
        boolean isX86 = Build.MODEL.contains("x86");
        boolean isX86Abi = Build.CPU_ABI.contains("x86");

        // On API 26 and above the result is false with no further check; every later branch runs
        // only below that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LogUtil.d("is_emulator:SDK_INT = " + Build.VERSION.SDK_INT);
            isEmulator = false;

        }else if (isX86 || isX86Abi) {
            LogUtil.d("is_emulator:isX86 = " + isX86 + " isX86Abi=" + isX86Abi);
            isEmulator = true;

        }else if (isRooted()){//判断手机是否root
            isEmulator = true;

        } else if (hasLightSensor(context)) {//判断系统是否有光传感器
            // Below API 26, a non-x86, unrooted device with a light sensor is judged real only if
            // it can dial, has no generic Build traits and has at least one of the three apps;
            // failing any one of these sets true.
            if (canCallPhone(context)) {//能否打电话
                if (isGenericBuild()) {//Build 信息是否具有模拟器特征
                    LogUtil.d("is_emulator:ifFeatures = true");
                    isEmulator = true;
                } else {
                    if (hasSocialApp(context)) {
                        isEmulator = false;
                    }else {
                        isEmulator = true;
                    }
                }
            }else {
                isEmulator = true;
            }
        }else {
            isEmulator = true;
        }
        LogUtil.d("is_emulator=：" + isEmulator);
        return isEmulator;
    }

    /**
     * 判断当前手机是否有Light传感器
     */
    public static boolean hasLightSensor(Context context) {
        // getDefaultSensor returns null when no light sensor exists, and that is the only case
        // mapped to false.
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (null == lightSensor) {
            Log.i("", "光传感器判定为false");
            return false;
        } else {
            Log.i("", "光传感器判定为true");
            return true;
        }
    }

    /**
     * 通过谷歌提供的API 以及 硬件数据判断是否为模拟器
     */
    private static boolean isGenericBuild() {
        // The generic prefix is case-sensitive, while vbox and test-keys are matched after
        // lowercasing, so TEST-KEYS matches but a fingerprint starting with GENERIC does not.
        boolean isGenericFingerprint = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase()
                .contains("vbox")
                || Build.FINGERPRINT.toLowerCase()
                .contains("test-keys");

        boolean isGoogleSdkModel = Build.MODEL.contains("google_sdk");
        boolean isEmulatorModel = Build.MODEL.contains("Emulator");
        boolean isSdkX86Model = Build.MODEL.contains("Android SDK built for x86");
        boolean isGenymotion = Build.MANUFACTURER.contains("Genymotion");
        // Brand and device must both start with generic; either one alone is not enough.
        boolean isGenericBrandDevice = (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
        boolean isGoogleSdkProduct = "google_sdk".equals(Build.PRODUCT);

        // Any single trait is enough to make the build count as generic.
        return isGenericFingerprint || isGoogleSdkModel || isEmulatorModel || isSdkX86Model
                || isGenymotion || isGenericBrandDevice || isGoogleSdkProduct;
    }

    /**
     * 判断当前是否安装支付宝
     */
    public static boolean hasAlipay(Context context) {
        String url = "alipays://platformapi/startApp";
        // An activity registered for this URL scheme stands for the app being installed;
        // resolveActivity returns null when there is none.
        Intent aliPayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ComponentName aliPayComp = aliPayIntent.resolveActivity(context.getPackageManager());
        return aliPayComp != null;
    }

    /**
     * 根据指定文件路径判断是否有su权限
     */
    private static boolean isSetuidFile(String path) {
        boolean issetuidfile = false;
        Process process = null;
        try {
            // Runs ls -l on the path and reads only the first output line, which is the permission
            // string such as -rwsr-xr-x.
            process = Runtime.getRuntime().exec("ls -l " + path);
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            String output = in.readLine();
            if (output != null && output.length() >= 4) {
                // Index 3 is the owner execute slot: s or x there yields true, so for -rwsr-xr-x
                // the character is s and the result is true. A shorter line, no output or an
                // IOException leaves it false.
                char flag = output.charAt(3);
                issetuidfile = flag == 's' || flag == 'x';
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                // Destroying the process in finally ends the child even when reading throws.
                process.destroy();
            }
        }
        return issetuidfile;
    }

    /**
     * 判断当前是否安装QQ
     */
    public static boolean hasQq(Context context) {
        PackageManager pm = context.getPackageManager();
        // Lists every installed package with flags 0 and compares names exactly, stopping at the
        // first match; a null list gives false.
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断当前系统是否Root
     */
    public static boolean isRooted() {
        boolean result = false;
        // Both locations are checked even if the first already matched; either one that exists and
        // passes isSetuidFile makes the result true.
        File su = new File("/system/bin/su");
        if (su.exists() && isSetuidFile("/system/bin/su")) {
            result = true;
        }
        su = new File("/system/xbin/su");
        if (su.exists() && isSetuidFile("/system/xbin/su")) {
            result = true;
        }
        LogUtil.d("is_emulator:是否root = " + result);
        return result;
    }

    /**
     * 判断当前是否安装微信
     */
    public static boolean hasWechat(Context context) {
        PackageManager pm = context.getPackageManager();
        // Same full scan as hasQq, but with a different exact package name.
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
}
