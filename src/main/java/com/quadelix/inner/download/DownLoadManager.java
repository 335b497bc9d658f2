/*
 * Keeps the live downloads in a map from task id to DownloadTask and runs them on one shared pool,
 * with every map access under the manager's lock. A task enters through addTask for a new file or
 * through recoverData for rows DbHelper kept, needs startTask to run, and leaves the map through
 * its finish callback. Stop, listener and info calls look the id up and do nothing, or return
 * null, when it is absent.
 */
package com.quadelix.inner.download;

import android.content.Context;

import com.quadelix.inner.download.dbcontrol.bean.SQLDownLoadInfo;
import com.quadelix.inner.file2.DbHelper;
import com.quadelix.inner.file2.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the download tasks, each a DownloadTask keyed by its task id. A finished file lands at
 * getFileTempDir()/(taskId)fileName.
 */
public class DownLoadManager {
    private final Context context;
    private final Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();
    /**
     * Three fixed threads and an unbounded queue, so work beyond three threads waits instead of
     * being rejected.
     */
    private final ThreadPoolExecutor threadPool =
            new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private boolean supportBreakpoint = false;

    public DownLoadManager(Context context) {
        this.context = context;
    }

    public static String getFilePath(String taskId, String fileName) {
        // For task 42 and game.apk, with 42 passing removeIllegalChars unchanged, the path is
        // (tempDir)/(42)game.apk.
        return FileUtil.getFileTempDir() + "/(" + FileUtil.removeIllegalChars(taskId) + ")" + fileName;
    }

    /**
     * @return 0 when added, 1 when the task is there already, -1 when the file is downloaded already
     */
    public synchronized int addTask(String taskId, String url, String fileName) {
        if (tasks.containsKey(taskId)) {
            return 1;
        }
        String filePath = getFilePath(taskId, fileName);
        // A file already at the path counts as done: -1 comes back and no task is made, so a later
        // startTask on that id does nothing.
        if (new File(filePath).exists()) {
            return -1;
        }
        SQLDownLoadInfo info = new SQLDownLoadInfo();
        info.setTaskID(taskId);
        info.setUrl(url);
        info.setFileName(fileName);
        info.setFilePath(filePath);
        // New tasks pass true as the last DownloadTask argument; recovered ones pass false.
        addTask(new DownloadTask(context, info, threadPool, supportBreakpoint, true));
        return 0;
    }

    private void addTask(DownloadTask task) {
        task.setCallback(new DownloadTask.TaskCallback() {
            @Override
            public void onTaskFinished(String taskId) {
                synchronized (DownLoadManager.this) {
                    // Removing the finished task frees its id, so addTask accepts that id again
                    // unless the file is already on disk.
                    tasks.remove(taskId);
                }
            }

            @Override
            public void onFileChanged(String oldName, String newName) {
            }
        });
        tasks.put(task.getTaskId(), task);
    }

    public synchronized void startTask(String taskId) {
        DownloadTask task = tasks.get(taskId);
        if (task != null) {
            task.start();
        }
    }

    public synchronized void stopTask(String taskId) {
        DownloadTask task = tasks.get(taskId);
        if (task != null) {
            task.stop();
        }
    }

    public synchronized boolean isTaskdownloading(String taskId) {
        DownloadTask task = tasks.get(taskId);
        return task != null && task.isDownloading();
    }

    public synchronized void stopAllTask() {
        // The copy lets a task that finishes during stop remove itself from the map without
        // disturbing this loop.
        for (DownloadTask task : new ArrayList<DownloadTask>(tasks.values())) {
            task.stop();
        }
    }

    public void setSupportBreakpoint(boolean supportBreakpoint) {
        this.supportBreakpoint = supportBreakpoint;
        // The value is also kept for tasks made later, which receive it through their constructor.
        for (DownloadTask task : tasks.values()) {
            task.setBreakpointSupported(supportBreakpoint);
        }
    }

    /**
     * Takes up the downloads that DbHelper kept, so that they go on where they stopped.
     */
    public synchronized void recoverData(Context context) {
        for (SQLDownLoadInfo info : new DbHelper(context).getAllDownLoadInfo()) {
            // An id already in the map keeps its live task, and the saved row is skipped instead
            // of replacing it.
            if (!tasks.containsKey(info.getTaskID())) {
                addTask(new DownloadTask(context, info, threadPool, supportBreakpoint, false));
            }
        }
    }

    public synchronized void setSingleTaskListener(String taskId, DownLoadListener listener) {
        DownloadTask task = tasks.get(taskId);
        if (task != null) {
            task.addListener(taskId, listener);
        }
    }

    /**
     * Builds a fresh snapshot. A task already removed by its finish callback gives null, not a
     * completed info.
     */
    public synchronized DownloadTaskInfo getTaskInfo(String taskId) {
        DownloadTask task = tasks.get(taskId);
        if (task == null) {
            return null;
        }
        SQLDownLoadInfo info = task.getDownloadInfo();
        DownloadTaskInfo taskInfo = new DownloadTaskInfo();
        taskInfo.setTaskId(taskId);
        taskInfo.setFileName(info.getFileName());
        taskInfo.setFileSize(info.getFileSize());
        taskInfo.setDownloadSize(info.getDownloadSize());
        taskInfo.setOnDownloading(task.isDownloading());
        return taskInfo;
    }
}
