/*
 * Installs a downloaded APK. installInSafe checks the file against an expected MD5 and deletes it
 * on mismatch. install starts the view intent built by getInstallIntent. From Android N on,
 * getInstallIntent passes the path to the SDK protocol instead of attaching a file URI.
 */
package com.quadelix.inner.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Keep;
import android.util.Log;

import com.ralvilia.core.utils.MD5;
import com.quadelix.inner.platform.ControlCenter;

import java.io.File;

/**
 * @desc:   APK工具类
 */
@Keep
public class ApkUtil {

    /**
     * 判断 apk 文件安全性并 执行安装
     */
    public static boolean installInSafe(String apkMd5, String apkPath, Context mContext) {
        // Returns false both when the file is missing and when the digest check fails; it returns
        // true only after install has been called.
        File apkFile = new File(apkPath);
        boolean isExist = apkFile.exists();
        if (isExist) {
            boolean fileMd5 = MD5.isFileMd5(apkPath, apkMd5);
            if (fileMd5) {
                install(mContext, apkFile);
                return true;
            } else {
                // A mismatched file is deleted; if deletion fails nothing is logged and the method
                // still returns false.
                boolean isDelete = apkFile.delete();
                if (isDelete) {
                    Log.e("TAG","更新文件不是原文件,已经删除");
                }
            }
        }
        return false;
    }

    @Keep
    public static void install(Context mContext, File file) {
        Intent intent = getInstallIntent(mContext, file);
        // From N the host installs the file itself; the intent then carries nothing to start.
        if (intent.getData() != null) {
            mContext.startActivity(intent);
        }
    }

    /**
     * @param apkFile    apkName
     * @param mContext   mContext
     * @desc: 安装指定的apk
     */
    public static Intent getInstallIntent(Context mContext, File apkFile) {

        Log.i("ContentValues", "开始执行安装: " + apkFile.getAbsolutePath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the Context passed in may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.w("ContentValues", "版本大于 N ，开始使用 fileProvider 进行安装");
            ControlCenter.getInstance().getSdkProtocol().installApk(mContext, "", apkFile.getPath());
        } else {
            Log.w("ContentValues", "正常进行安装");
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        return intent;
    }
}
