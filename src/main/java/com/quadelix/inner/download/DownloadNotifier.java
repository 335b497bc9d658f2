/*
 * Builds and posts the download notification. The constructor creates the channel on API 26 and
 * above and prepares a single ongoing builder. showProgress, showPaused and showInstallPrompt each
 * change that same builder and post under notification id 1, so each post replaces the last and
 * fields set earlier, such as the text, progress bar and content intent, carry over unless
 * overwritten.
 */
package com.quadelix.inner.download;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.File;

/**
 * 通知
 */
public class DownloadNotifier {
    /**
     * Used both to create the channel and to tag the builder, so the two must match.
     */
    public static final String CHANNEL_ID = "ralvilia_download";

    private final NotificationManager notificationManager;

    private final Notification.Builder builder;


    public DownloadNotifier(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        /**Android 8.0创建通道*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "更新";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            notificationManager.createNotificationChannel(mChannel);
        }

        // The icon is looked up by the drawable name "app_icon" in the app's own package;
        // getIdentifier returns 0 when no such drawable exists.
        builder = new Notification.Builder(context)
                .setContentTitle("正在更新...")
                //图标
                .setSmallIcon(context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName()))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName())))
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setPriority(Notification.PRIORITY_MAX)
                // 常驻
                .setOngoing(true)
                .setAutoCancel(false);
        // On API 26 and above a notification without a channel is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }

    }


    public void showProgress(Activity activity, String fileMd5, long process) {

        Intent finishedIntent = new Intent(activity, DownLoadService.class);
        finishedIntent.putExtra("fileMd5", fileMd5);
        // Tapping the notification sends this intent, with the md5 extra, to DownLoadService.
        PendingIntent finishedPendingIntent = PendingIntent.getService(activity, 0, finishedIntent, 0);
        Notification notification = builder
                .setContentTitle("下载更新...")
                .setContentText("下载进度:" + process + "%")
                .setProgress(100, (int) process, false)
                .setContentIntent(finishedPendingIntent)
                .build();

        notificationManager.notify(1, notification);
    }

    /**
     * Only the title changes; the bar, text and tap intent remain from the last showProgress.
     */
    public void showPaused() {
        Notification notification = builder
                .setContentTitle("暂停更新...")
                .build();

        notificationManager.notify(1, notification);
    }

    public void showInstallPrompt(Context context, File file) {
        // The tap opens the install intent built by ApkUtil for the given file.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, ApkUtil.getInstallIntent(context, file), 0);
        Notification notification = builder
                .setContentTitle("点击安装")
                .setContentIntent(contentIntent)
                .build();
        notificationManager.notify(1, notification);
    }
}
