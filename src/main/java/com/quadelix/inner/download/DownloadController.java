/*
 * Tracks and drives app downloads through one lazily created shared instance. init stores the
 * context, registers a receiver for package add, replace and remove broadcasts, and posts a
 * handler message 100 ms later that fetches the download manager from DownLoadService.
 * checkDownloadState reports state by checking, in order, installed packages, the file in the temp
 * directory and the manager's task info, and it restarts a task that is not running. startDownload
 * needs an Activity context and storage permission, then resumes or adds a task keyed by md5 and
 * registers this object as its listener. onSuccess then installs the finished file and sets the
 * downloaded flag, using the context stored by init.
 */
package com.quadelix.inner.download;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralvilia.core.utils.PreferenceUtil;
import com.ralvilia.core.utils.install.InstallUtils;
import com.ralvilia.dynamicload.internal.DLIntent;
import com.ralvilia.dynamicload.internal.DLPluginManager;
import com.quadelix.inner.download.dbcontrol.bean.SQLDownLoadInfo;
import com.quadelix.inner.download.receiver.InstallApkBroadCastReceiver;
import com.quadelix.inner.file2.FileUtil;
import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.platform.ControlCenter;

import java.io.File;
import java.util.List;

/**
 * 文件下载管理。
 *
 */
public class DownloadController implements DownLoadListener {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static DownloadController instance;
    /**
     * Set by init and read by startDownloadService, stopDownloadService and onSuccess, so these
     * rely on init having run first.
     */
    private Context context;

    /**
     * Preference key under which setDownloadedFlag stores its boolean.
     */
    public String downloadedKey = "DOWNLOADED";


    // 下载管理
    public DownLoadManager downLoadManager;

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that first calls
     * getInstance.
     */
    private Handler messageHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            int what = msg.what;

            // Code 0 is the message that init posts; a non-Context obj leaves the manager unset.
            if (what == 0) {
                Object obj = msg.obj;
                if (obj instanceof Context) {
                    initDownLoadManager();

                }

            }

        }
    };

    /**
     * 构造函数
     */
    private DownloadController() {

    }

    /**
     * 按已安装应用的包名比对是否已安装
     *
     * @param context
     * @param pkgName
     * @return
     */
    private boolean isPackageInstalled(Context context, String pkgName) {
        // A null or empty package name counts as not installed.
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        // Flag 0 asks for basic package info only; the loop compares each packageName with the
        // wanted name.
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);

        if (packageInfos == null || packageInfos.isEmpty()) {
            return false;
        }

        for (int i = 0; i < packageInfos.size(); i++) {
            if (pkgName.equals(packageInfos.get(i).packageName)) {
                return true;
            }
        }
        return false;
    }

    public static DownloadController getInstance() {
        if (instance == null) {
            instance = new DownloadController();
        }
        return instance;
    }


    /**
     * 注册安装APK的广播接收器
     *
     * @param context
     */
    private void registerInstallReceiver(Context context) {
        // The "package" data scheme is required for these broadcasts to match, since their data is
        // a package URI.
        IntentFilter installFilter = new IntentFilter();
        installFilter.addAction("android.intent.action.PACKAGE_ADDED");

        installFilter.addAction("android.intent.action.PACKAGE_REPLACED");

        installFilter.addAction("android.intent.action.PACKAGE_REMOVED");

        installFilter.addDataScheme("package");
        context.registerReceiver(new InstallApkBroadCastReceiver(context), installFilter);
    }

    /**
     * 保存下载进度
     *
     * @param context
     * @param md5
     * @param process
     */
    private void saveProgress(Context context, String md5, int process) {

        // Stores the percent as an int preference whose key is the md5 itself.
        LogUtil.d("md5 " + md5 + "保存进度：" + process);

        PreferenceUtil.putInt(context, md5, process);


    }

    /**
     * Fetches the manager only while it is still null, so later calls reuse the first non-null
     * one.
     */
    private void initDownLoadManager() {
        if (downLoadManager == null) {
            downLoadManager = DownLoadService.getDownLoadManager();
        }

    }


    /**
     * 启动下载服务
     *
     * @param context
     */
    private void startDownloadService(Context context) {
        // On API 26 and above the service is started directly as a foreground service; older
        // versions start it through the plugin manager with a DLIntent that names the plugin
        // package.
        DLIntent dlIntent = new DLIntent(ControlCenter.mPluginPackageName, DownLoadService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, DownLoadService.class));
        } else {
            DLPluginManager.getInstance(this.context).startPluginService(this.context, dlIntent);
        }
    }

    /**
     * 检查下载状态
     *
     * @param context
     * @param md5
     * @param pkgName     应用包名
     * @param downloadUrl
     * @return 无下载任务 -1；下载中 [0,100]；文件已存在 100 ；安装完成 101；
     */
    public int checkDownloadState(final Context context, final String md5, String pkgName, String downloadUrl) {

        initDownLoadManager();


        // 获取下载文件名
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        // The install check comes first, so an installed package reports 101 even when a file or
        // task still exists.
        if (isPackageInstalled(context, pkgName)) {
            return 101;
        }

        String filePath = FileUtil.getFileTempDir() + File.separator + "/" + fileName;
        File file = new File(filePath);
        if (file.exists()) {

            //下载完成
            DownloadController.getInstance().setDownloadedFlag(context, true);
            // An existing file counts as finished, and the downloaded flag is set before returning
            // 100.
            return 100;


        } else {
            // 获取下载对象的详细信息
            DownloadTaskInfo downloadTaskInfo = downLoadManager.getTaskInfo(md5);
            if (downloadTaskInfo != null) {
                // A known task that is not running is restarted and this controller is attached
                // again as its listener. The returned value is the percent read before the
                // restart, e.g. 512 of 2048 bytes gives 25.
                if (downloadTaskInfo.getProgress() >= 0
                        && downloadTaskInfo.getProgress() <= 100
                        && !downloadTaskInfo.isOnDownloading()) {
                    //下载任务未完成且没有在下载，重新开启下载状态
                    startDownload(context, md5, downloadUrl);
                    downLoadManager.setSingleTaskListener(md5, this);
                }
                return downloadTaskInfo.getProgress();
            } else {
                // No file and no task known for this md5.
                return -1;
            }


        }


    }

    /**
     * 主动初始化
     */
    public void init(Context context) {
        this.context = context;
        FileUtil.initCacheDir(context);

        //动态注册安装APK的广播接收器
        registerInstallReceiver(context);
        //控制回到主线程操作
        Message message = new Message();
        message.what = 0;
        message.obj = context;
        // Because the manager is set 100 ms later, the public methods below call
        // initDownLoadManager themselves instead of relying on this message.
        messageHandler.sendMessageDelayed(message, 100);

    }

    /**
     * 主动停止下载服务
     */
    public void stopDownloadService() {
        LogUtil.e("test onDestroy");
        if (context != null) {
            // Nothing is stopped if init was never called.
            context.stopService(new Intent(context, DownLoadService.class));
        }
    }

    /**
     *设置下载的标识
     */
    public void setDownloadedFlag(Context context,boolean downloadFlag) {

        com.ralvilia.core.utils.PreferenceUtil.putBoolean(context, downloadedKey, downloadFlag);
    }

    /**
     * 开始下载
     */
    public void startDownload(final Context context, String md5, String downloadUrl) {

        // The cast requires an Activity; any other Context throws ClassCastException here.
        final Activity activity = (Activity) context;


        // 检查文件操作权限
        final Boolean hasStoragePermission = context.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                Process.myPid(), Process.myUid()) == 0;


        // Without permission it only asks for it on the UI thread (request code 1, API 23 and
        // above) and returns, so the caller must call startDownload again after it is granted.
        if (!hasStoragePermission) {

            activity.runOnUiThread(new Runnable() {
                public void run() {

                    LogUtil.d("下载申请存储权限");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }

                }

            });
            return;
        }
        initDownLoadManager();

        // The md5 is the task key; an empty one shows a toast and starts nothing.
        if (TextUtils.isEmpty(md5)) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(context, "获取下载任务失败，md5为空，请稍后", Toast.LENGTH_SHORT).show();
                }

            });
            return;
        }


        // 获取下载文件名
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);

        // An existing task is resumed; otherwise a new one is added with the file name taken from
        // the URL.
        if (downLoadManager.getTaskInfo(md5) != null) {
            downLoadManager.startTask(md5);
        } else {
            downLoadManager.addTask(md5, downloadUrl, fileName);
        }

        // Attaching under the md5 key makes this controller receive that task's callbacks.
        downLoadManager.setSingleTaskListener(md5, this);
    }

    /**
     * 停止下载
     *
     * @param md5
     */
    public void stopDownload(String md5) {
        initDownLoadManager();
        // Ensures the manager is fetched before stopping, since this can be called before init's
        // delayed message runs.
        downLoadManager.stopTask(md5);

    }

    @Override
    public void onError(SQLDownLoadInfo sqlDownLoadInfo) {
        LogUtil.d("downLoadManager 下载出错");
    }

    @Override
    public void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean b) {



        // Logs the percent from the byte counts, e.g. 300 of 1200 bytes logs 25.
        long downloadSize = sqlDownLoadInfo.getDownloadSize();
        long total = sqlDownLoadInfo.getFileSize();


        long i = 1;
        LogUtil.d("downLoadManager " + i + " 更新进度 " + (downloadSize * 100 / total));


    }

    @Override
    public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {
        LogUtil.d("downLoadManager 开始下载");
    }

    @Override
    public void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean b) {
        LogUtil.d("downLoadManager 停止下载");
    }

    @Override
    public void onDestroy(SQLDownLoadInfo sqlDownLoadInfo) {
    }

    @Override
    public void onSuccess(SQLDownLoadInfo sqlDownLoadInfo) {
        LogUtil.d("downLoadManager 下载成功");

        // Builds the file path from the temp dir and the task's file name, then hands the task id,
        // path and stored context to the installer.
        String filePath = FileUtil.getFileTempDir() + File.separator + sqlDownLoadInfo.getFileName();


        InstallUtils.install(sqlDownLoadInfo.getTaskID(), filePath, context);

        // Marks the download as finished in preferences after the install call.
        setDownloadedFlag(context,true);

    }
}
