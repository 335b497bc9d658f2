/*
 * Shows an update prompt built from the plugin's own layout, reads the download URL and force
 * level from the intent extras, and binds to the plugin's download service. When the service's
 * binder arrives, its download manager is kept and set to resume interrupted downloads. Each tap
 * on the install button then either stops the running task or adds and starts it. Progress is
 * written into the button as a percentage, and the APK is installed when the download succeeds. A
 * force level of 2 hides and disables the cancel button, the back key is ignored in every case,
 * and the service binding is released in onDestroy.
 */
package com.quadelix.inner.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvilia.dynamicload.internal.DLIntent;
import com.ralvilia.dynamicload.internal.DLPluginManager;
import com.quadelix.inner.file2.FileUtil;
import com.quadelix.inner.download.ApkUtil;
import com.quadelix.inner.download.DownLoadListener;
import com.quadelix.inner.download.DownLoadManager;
import com.quadelix.inner.download.DownLoadService;
import com.quadelix.inner.download.dbcontrol.bean.SQLDownLoadInfo;
import com.quadelix.inner.log.LogUtil;
import com.quadelix.inner.platform.ControlCenter;

import java.io.File;

public class UpdateActivity extends BaseActivity implements View.OnClickListener {

    private String placeholderText = "";

    private View cancelButton;
    private TextView installButton;

    /**
     * Null until onServiceConnected receives a DownloadBinder, so every use checks for null first
     * and the click handler shows a toast while it is still null.
     */
    private DownLoadManager downloadManager;

    /**
     * Key passed to addTask, startTask, stopTask and the listener, and also embedded in the cached
     * APK's file name by getApkFile.
     */
    private String taskKey = "";
    private String apkUrl = "";
    private String apkFileName = "";
    /**
     * Only the value 2 changes behaviour: it hides and disables the cancel button.
     */
    public int updateLevel = 0;//2 "强制"

    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layouts and view ids are looked up by name in the plugin package through getIdentifier,
        // which returns 0 when no resource has that name.
        View layout = that.getLayoutInflater().inflate(that.getResources().getIdentifier("sh_dialog_layout_updata_tips", "layout", ControlCenter.mPluginPackageName), null);
        setContentView(layout);
        cancelButton = layout.findViewById(that.getResources().getIdentifier("cancel", "", ControlCenter.mPluginPackageName));
        installButton = (TextView) layout.findViewById(that.getResources().getIdentifier("install", "", ControlCenter.mPluginPackageName));
        installButton.setText(isApkDownloaded() ? "" : "");

        // getInt returns 0 when force_level is missing, which leaves the cancel button enabled.
        Bundle b = UpdateActivity.this.getIntent().getExtras();
        apkUrl = b.getString("apk_url");
        updateLevel = b.getInt("force_level");

        boolean canCancel = updateLevel != 2;
        cancelButton.setEnabled(canCancel);
        if (updateLevel == 2) {
            cancelButton.setVisibility(View.GONE);
        }
        cancelButton.setOnClickListener(this);
        installButton.setOnClickListener(this);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);//把dialog背景设为透明


        // The file name is the text after the last slash, so "a/b/game.apk" gives "game.apk". A
        // URL with no slash gives lastIndexOf -1, and the whole URL is used as the name.
        apkFileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
        FileUtil.initCacheDir(that);
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Stops all downloads when the service goes away but keeps the manager reference.
                if (downloadManager != null) {
                    downloadManager.stopAllTask();
                }
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                LogUtil.d("downloadservice onServiceConnected= " + service);
                // Any other binder type is ignored and leaves downloadManager null, so install
                // taps keep showing the toast.
                if (service instanceof DownLoadService.DownloadBinder) {
                    downloadManager = ((DownLoadService.DownloadBinder) service).getDownloadManager();
                    downloadManager.setSupportBreakpoint(true);//是否支持断点下载，，停止后再下载，从中断位置开始
                    downloadManager.recoverData(that);//恢复任务
                }
            }
        };
        // Binding goes through DLPluginManager with an intent naming the plugin package.
        // BIND_AUTO_CREATE starts the service if needed, and onServiceConnected arrives later, not
        // during onCreate.
        DLIntent intent = new DLIntent(ControlCenter.mPluginPackageName, DownLoadService.class);
        DLPluginManager.getInstance(that).bindPluginService(that, intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection serviceConnection;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // serviceConnection is assigned just before the bind call in onCreate, so it is non-null
        // whenever a bind was attempted.
        if (serviceConnection != null) {
            that.unbindService(serviceConnection);
        }
    }

    /**
     * Returns false whenever getApkFile returns null, which happens when taskKey or apkUrl is
     * empty.
     */
    private boolean isApkDownloaded() {
        return getApkFile() != null && getApkFile().exists();
    }

    private File getApkFile() {
        if (taskKey.isEmpty() || apkUrl.isEmpty())
            return null;

        String apkFileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
        // The path is temp dir + "/(" + sanitised key + ")" + file name, so key k1 and game.apk
        // give ".../(k1)game.apk". The same last-segment rule as in onCreate keeps this name
        // matching the one handed to addTask.
        return new File(FileUtil.getFileTempDir() + "/(" + FileUtil.removeIllegalChars(taskKey) + ")" + apkFileName);
    }

    private void startDownload(final Activity activity, final TextView textView) {
        if (downloadManager != null) {
            // The return code picks the action: 0 starts the task, -1 goes straight to
            // installation, and 1 is only logged. Other values do nothing, but the listener below
            // is still registered.
            int state = downloadManager.addTask(taskKey, apkUrl, apkFileName);
            switch (state) {
                case 1:
                    Log.e("_update_" , "");
                    break;
                case 0:
                    Log.e("_update_" , "");
                    downloadManager.startTask(taskKey); //开始下载
                    break;
                case -1:
                    installApk(activity);
                    break;
            }
            // A new listener is registered on every start. The textView it updates is the install
            // button that was tapped.
            downloadManager.setSingleTaskListener(taskKey, new DownLoadListener() {
                @Override
                public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {
                    LogUtil.e("_update_start");
                }

                @Override
                public void onError(SQLDownLoadInfo sqlDownLoadInfo) {
                    LogUtil.e("_update_error");

                }

                @Override
                public void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
                    if (sqlDownLoadInfo.getFileSize() > 0) {
                        // Multiplying before dividing keeps whole-percent precision: 512 of 2048
                        // bytes gives 51200 / 2048 = 25. The fileSize > 0 check avoids division by
                        // zero before the size is known.
                        long progress = sqlDownLoadInfo.getDownloadSize() * 100l / sqlDownLoadInfo.getFileSize();
                        textView.setText("" + progress + "%");
                    }
                }

                @Override
                public void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
                    LogUtil.e("_update_stop");
                    // Skips touching the button once the activity is finishing.
                    if (!isFinishing()) {
                        installButton.setText("");
                    }
                }

                @Override
                public void onSuccess(SQLDownLoadInfo sqlDownLoadInfo) {
                    LogUtil.e("_update_success");
                    textView.setText("");
                    installApk(activity);
                }

                @Override
                public void onDestroy(SQLDownLoadInfo sqlDownLoadInfo) {
                    LogUtil.e("_update_s");
                }
            });
        }
    }


    private void installApk(final Activity activity) {
        ApkUtil.install(activity, getApkFile());
    }

    @Override
    public void onClick(View v) {
        if (null == v) {
            return;
        }

        // The install button toggles: a running task is stopped, and anything else starts or
        // resumes the download.
        if (v == installButton) {
            if (downloadManager != null) {
                boolean taskdownloading = downloadManager.isTaskdownloading(taskKey);
                if (taskdownloading) {
                    downloadManager.stopTask(taskKey);
                } else {
                    // startDownload writes progress into a TextView, so the view is passed on only
                    // after this type check.
                    if (v instanceof TextView) {
                        startDownload(that, (TextView) v);
                    }
                }
            } else {
                Toast.makeText(that, "下载服务尚未启动，请稍后点击重试", Toast.LENGTH_LONG).show();
            }
        } else if (v == cancelButton) {
            finish();
        }
    }

}
