/*
 * Shows an update prompt that downloads an APK through a bound download service and then starts
 * its install. The constructor takes the file name from the URL and binds the service, and the
 * download manager arrives later in onServiceConnected, so clicks before then only show a toast.
 * show() inflates the layout and wires the buttons. The install button pauses a running task or
 * starts it, and the task listener writes percent progress onto that button and installs on
 * success. Callers release the binding through unbindDownloadService.
 */
package com.quadelix.inner.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quadelix.inner.download.ApkUtil;
import com.quadelix.inner.download.DownLoadListener;
import com.quadelix.inner.download.DownLoadManager;
import com.quadelix.inner.download.DownLoadService;
import com.quadelix.inner.download.dbcontrol.bean.SQLDownLoadInfo;
import com.quadelix.inner.file2.FileUtil;
import com.quadelix.inner.log.LogUtil;

import java.io.File;

@Deprecated
public class UpdateTipsDialog extends Dialog implements View.OnClickListener {

    private Activity activity;

    private View cancelButton ;
    private TextView installButton ;

    private String label = "";

    private String taskId = "";
    private String downloadUrl = "";
    private String fileName = "";

    /**
     * Only the value 2 changes behaviour: show() then hides and disables cancel and makes the
     * dialog non-cancelable.
     */
    public int forceLevel = 0;

    private DownLoadManager downloadManager;
    private ServiceConnection serviceConnection;

    /**
     * The context must be an Activity, because bindActivity stores it only in that case and the
     * service is bound through the stored activity.
     */
    public UpdateTipsDialog(final Context context, int forceLevel, String url) {
        super(context);
        bindActivity(context);
        this.downloadUrl = url;
        // The file name taken next keeps the text after the last slash, e.g. "dl/app.apk" gives
        // "app.apk"; with no slash lastIndexOf is -1, so the whole URL is kept.
        this.forceLevel = forceLevel;
        //取出文件名
        fileName = url.substring(url.lastIndexOf("/") + 1);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Runs once the service is bound, and downloadManager stays null until then;
                // breakpoint support is switched on before recoverData restores saved progress.
                downloadManager = ((DownLoadService.DownloadBinder) service).getDownloadManager();
                downloadManager.setSupportBreakpoint(true);//设置支持断点下载
                downloadManager.recoverData(context);//恢复下载进度
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The manager is still null if the service never connected.
                if (downloadManager != null) {
                    downloadManager.stopAllTask();
                }
            }
        };
        activity.bindService(new Intent(activity, DownLoadService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    //检查apk文件是否已下载
    private boolean isApkDownloaded(Activity activity) {
        // getApkFile can return null, so the null check has to come before exists().
        return this.getApkFile() != null && this.getApkFile().exists();
    }

    /**
     * Returns null when taskId or the URL is empty; otherwise the path is temp dir + "/(" +
     * cleaned taskId + ")" + name, e.g. taskId "t1" with "dl/app.apk" gives "<temp>/(t1)app.apk".
     */
    private File getApkFile() {
        if (taskId.isEmpty() || downloadUrl.isEmpty()) {
            return null;
        }
        String appName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        String safeTaskId = FileUtil.removeIllegalChars(taskId);
        return new File(FileUtil.getFileTempDir() + "/(" + safeTaskId + ")" + appName);
    }

    private void bindActivity(Context context) {
        if(context instanceof Activity){
            this.activity = (Activity)context;
        }
    }

    //调用时候即启动下载任务.
    private void startDownload(final Activity activity, final TextView textView) {
        // Does nothing while the service is still connecting.
        if (downloadManager != null) {
            //添加下载任务
            int taskAddResult = downloadManager.addTask(taskId, downloadUrl, fileName);
            // A result of -1 installs at once, 0 starts the new task, and 1 only logs; the
            // listener is attached in every case.
            if (taskAddResult == -1) {
                installApk(activity);
            } else if (taskAddResult == 0) {
                Log.e("_update_", "");
                downloadManager.startTask(taskId);//开始下载
            } else if (taskAddResult == 1) {
                Log.e("_update_", "");
            }
            downloadManager.setSingleTaskListener(taskId, new DownLoadListener() {
                @Override
                public void onDestroy(SQLDownLoadInfo sqlDownLoadInfo) {
                    LogUtil.e("_update_s");
                }
                @Override
                public void onError(SQLDownLoadInfo sqlDownLoadInfo) {
                    LogUtil.e("_update_error");
                }
                @Override
                public void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
                    // Skips updates until the size is known, which also avoids dividing by zero.
                    if (sqlDownLoadInfo.getFileSize() > 0) {
                        long total = sqlDownLoadInfo.getFileSize();
                        long progress = sqlDownLoadInfo.getDownloadSize();
                        // Multiplies before the integer division so the percent is not truncated
                        // to 0, e.g. 512 of 2048 bytes gives 51200 / 2048 = 25.
                        long pvalue = progress * 100 / total;
                        textView.setText(""+pvalue+"%");
                    }
                }
                @Override
                public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {
                    LogUtil.e("_update_start");
                }
                @Override
                public void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
                    LogUtil.e("_update_stop");
                    // The button is only updated while the dialog is still showing.
                    if (isShowing()) {
                        installButton.setText("");
                    }
                }
                @Override
                public void onSuccess(SQLDownLoadInfo sqlDownLoadInfo) {
                    LogUtil.e("_update_success");
                    textView.setText("");
                    installApk(activity);
                }
            });
        }
    }

    private void installApk(Activity activity) {
        // The file passed here is null when taskId or the URL is empty.
        ApkUtil.install(activity, getApkFile());
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * The owner calls this to release the binding made in the constructor; nothing in this class
     * calls it.
     */
    public void unbindDownloadService() {
        if (activity != null && serviceConnection != null) {
            activity.unbindService(serviceConnection);
        }
    }
    @Override
    public void onClick(View v) {
        if(v != null) {
            if (v == installButton) {
                if (downloadManager != null) {
                    // The same button toggles: a running task is paused, and otherwise the
                    // download starts with its progress written onto this button.
                    if (downloadManager.isTaskdownloading(taskId)) {
                        //暂停下载
                        downloadManager.stopTask(taskId);
                    } else if (v instanceof TextView) {
                        //开始下载
                        startDownload(activity, (TextView) v);
                    }
                }else {
                    Toast.makeText(activity , "下载服务尚未启动，请稍后点击重试" , Toast.LENGTH_LONG).show();
                }
            } else if (v == cancelButton) {
                dismiss();
            }
        }
    }

    /**
     * Left empty so the back key never closes the dialog, whatever forceLevel is.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void show() {
        // Content is built after super.show(), so each call inflates and wires a new layout; the
        // layout and both views are looked up by name at runtime.
        super.show();
        LayoutInflater mLayoutInflater = activity.getLayoutInflater();
        View view = mLayoutInflater.inflate(activity.getResources().getIdentifier("sh_dialog_layout_updata_tips", "layout", activity.getPackageName()), null);
        setContentView(view);
        cancelButton = view.findViewById(activity.getResources().getIdentifier("cancel", "", activity.getPackageName()));
        installButton = (TextView) view.findViewById(activity.getResources().getIdentifier("install", "", activity.getPackageName()));
        boolean isApkReadyInstall = isApkDownloaded(activity);
        installButton.setText(isApkReadyInstall ? "" : "");
        // forceupdate ends up true for every level except 2, and it then enables the cancel button
        // and makes the dialog cancelable.
        boolean forceupdate = false;
        if(forceLevel !=2){
            forceupdate = true;
        }
        cancelButton.setEnabled(forceupdate);
        if(forceLevel == 2) {
            cancelButton.setVisibility(View.GONE);
        }
        cancelButton.setOnClickListener(this);
        installButton.setOnClickListener(this);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(forceupdate);
        // Touches outside the dialog never cancel it, at any level.
        setCanceledOnTouchOutside(false);
    }
}
