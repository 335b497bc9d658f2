/*
 * Bound or started service that owns a single DownLoadManager kept in a static field, so the
 * binder, the static getter and start commands all reach the same instance. The manager is created
 * lazily in onCreate, on binder access or on a start command, and is stopped and cleared in
 * onDestroy.
 */
package com.quadelix.inner.download;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.ralvilia.dynamicload.service.DLBaseExtendPluginService;
import com.quadelix.inner.log.LogUtil;

/**
 * 文件下载的类
 */
@Keep
public class DownLoadService extends DLBaseExtendPluginService {

    private static DownLoadManager downLoadManager ;

    /**
     * 初始化 down load manager
     */
    private void initDownloadManager() {
        if (downLoadManager == null ) {
            downLoadManager = new DownLoadManager(that);
        }
    }

    public IBinder onBind(Intent intent) {
        return new DownloadBinder();
    }

    /**
     * 返回下载管理的工具类
     */
    public static DownLoadManager getDownLoadManager(){
        // Returns null before the service has created the manager or after onDestroy has cleared
        // it.
        return downLoadManager;
    }


    /**
     * 自己提供了一个 Binder 类
     */
    @Keep
    public class DownloadBinder extends Binder {

        //获取下载管理类
        @Keep
        public DownLoadManager getDownloadManager(){
            initDownloadManager();
            return downLoadManager;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initDownloadManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 服务销毁的时候，应该停止所有的任务的处理
        downLoadManager.stopAllTask();
        downLoadManager = null;
    }

    /**
     * 启动任务的下载
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.e("onStartCommand:");
        initDownloadManager();
        if (intent != null) {
            // 主要是用来处理downLoadManager
            String apkMd5 = intent.getStringExtra("fileMd5");
            LogUtil.e("onStartCommand:" + apkMd5);
            // Each start command carrying a fileMd5 toggles that task: a running task is stopped
            // and any other is started, while an empty or absent extra does nothing.
            if (!TextUtils.isEmpty(apkMd5)) {
                //任务已经在下载中，直接调停止处理
                if (downLoadManager.isTaskdownloading(apkMd5)) {
                    downLoadManager.stopTask(apkMd5);
                } else {
                    downLoadManager.startTask(apkMd5);
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
