/*
 * Runs one resumable HTTP download on a worker from a shared thread pool and reports its events to
 * listeners through a handler. start posts a start message and submits a DownloadThread, which
 * writes into "(taskId)fileName" in the temp directory, resumes from downloadedSize with a Range
 * header, and on completion renames the file to the info's file path. Progress, stop, error,
 * success and destroy go through messageHandler, which calls every listener, and success also
 * informs the TaskCallback. The size, retry and state fields are read and written both by the
 * caller's thread and by the worker. Breakpoint support decides whether progress is saved to the
 * database and whether failures are retried.
 */
package com.quadelix.inner.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quadelix.inner.download.dbcontrol.bean.SQLDownLoadInfo;
import com.quadelix.inner.file2.DbHelper;
import com.quadelix.inner.file2.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 下载任务类
 */
public class DownloadTask {
    /**
     * onTaskFinished is called from notifySuccess with the task id, after the listeners.
     */
    public interface TaskCallback {
        void onTaskFinished(String taskId);
        void onFileChanged(String oldName, String newName);
    }
    class DownloadThread extends Thread {
        private URL url;
        private HttpURLConnection connection;
        private InputStream inputStream;
        private RandomAccessFile randomAccessFile;
        /**
         * Starts at -1 so the first chunk, even at 0%, sends a progress message.
         */
        private int lastPercent = -1;
        /**
         * Volatile so that pause, called from another thread, is seen by the read loop.
         */
        private volatile boolean running = true;
        public DownloadThread() {}
        private void prepareFile() throws Exception {
            // getContentLength returns -1 when the length is unknown or does not fit in an int.
            long fileSize = connection.getContentLength();
            createDownloadDir();
            // Mode "rwd" writes file content to storage on every write.
            randomAccessFile = new RandomAccessFile(downloadDir + "/(" +
                FileUtil.removeIllegalChars(downloadInfo.getTaskID()) + ")" +
                downloadInfo.getFileName(), "rwd");
            downloadedSize = 0;
            // A server that sends no length (chunked) gets the file written to its end.
            if (fileSize <= 0) return;
            // Preallocates the whole file so later seeks land inside it.
            randomAccessFile.setLength(fileSize);
            downloadInfo.setFileSize(fileSize);
            fileSizeBytes = fileSize;
            if (running) {
                saveDownloadInfo();
            }
        }
        /**
         * Stops the read loop and sets retryCount to the maximum so run exits after the current
         * attempt, saves progress when the size is known, then posts a stop.
         */
        public void pause() {
            running = false;
            retryCount = maxRetry;
            if (fileSizeBytes > 0) {
                saveDownloadInfo();
            }
            messageHandler.sendEmptyMessage(msgStop);
        }

        @Override
        public void run() {
            // Each attempt runs once per pass; every path that ends the task sets retryCount to
            // maxRetry to leave the loop.
            while (retryCount < maxRetry) {
                try {
                    // A task already at its known size reports completion and exits without
                    // connecting.
                    if (downloadedSize == fileSizeBytes && fileSizeBytes > 0) {
                        downloading = false;
                        Message message = new Message();
                        message.what = msgProgress;
                        message.arg1 = 100;
                        messageHandler.sendMessage(message);
                        retryCount = maxRetry;
                        downloadThread = null;
                        return;
                    }
                    url = new URL(downloadInfo.getUrl());
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(10000);
                    // An unknown size starts fresh. A known size with the partial file present
                    // resumes, e.g. downloadedSize 40960 sends "Range: bytes=40960-". A known size
                    // whose file is gone resets both counts and starts over.
                    if (fileSizeBytes < 1) {
                        prepareFile();
                    } else {
                        if (new File(downloadDir + "/(" +
                                FileUtil.removeIllegalChars(downloadInfo.getTaskID()) + ")" +
                                downloadInfo.getFileName()).exists()) {
                            randomAccessFile = new RandomAccessFile(downloadDir + "/(" +
                                    FileUtil.removeIllegalChars(downloadInfo.getTaskID()) + ")" +
                                    downloadInfo.getFileName(), "rwd");
                            randomAccessFile.seek(downloadedSize);
                            connection.setRequestProperty("Range", "bytes=" + downloadedSize + "-");
                        } else {
                            fileSizeBytes = 0;
                            downloadedSize = 0;
                            saveDownloadInfo();
                            prepareFile();
                        }
                    }
                    inputStream = connection.getInputStream();
                    // A server that ignores the range sends the whole file again from its start.
                    if (downloadedSize > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        downloadedSize = 0;
                        randomAccessFile.seek(0);
                    }
                    byte[] buffer = new byte[4096];
                    int length;
                    // The loop ends at end of stream or as soon as pause clears running.
                    while (((length = inputStream.read(buffer)) != -1) && running) {
                        randomAccessFile.write(buffer, 0, length);
                        downloadedSize += length;
                        // 1500 of 6000 bytes gives 25; the database write and message happen only
                        // when the percent rises, so at most about 101 times per pass.
                        int newPercent = fileSizeBytes > 0 ? (int) ((downloadedSize * 100) / fileSizeBytes) : 0;
                        if (newPercent > lastPercent) {
                            lastPercent = newPercent;
                            messageHandler.sendEmptyMessage(msgProgress);
                            dbHelper.update(getDownloadInfo());
                        }
                    }
                    if (fileSizeBytes < 1 && running) {
                        // The stream's end is the end of a file whose length was not sent.
                        fileSizeBytes = downloadedSize;
                        downloadInfo.setFileSize(fileSizeBytes);
                    }
                    // On completion the file is renamed; a failed rename deletes the partial file
                    // and reports an error, and the database row is removed either way.
                    if (downloadedSize == fileSizeBytes) {
                        if (renameDownloadFile()) {
                            messageHandler.sendEmptyMessage(msgSuccess);
                        } else {
                            new File(downloadDir + "/(" +
                                    FileUtil.removeIllegalChars(downloadInfo.getTaskID()) + ")" +
                                    downloadInfo.getFileName()).delete();
                            messageHandler.sendEmptyMessage(msgError);
                        }
                        dbHelper.delete(downloadInfo.getTaskID());
                        downloadThread = null;
                        downloading = false;
                    } else if (running) {
                        // A stream that ends short of the expected size is turned into an
                        // exception so it takes the retry path.
                        throw new IOException("stream ended at " + downloadedSize + " of " + fileSizeBytes);
                    }
                    // Reached after success or a pause, so no further attempt follows.
                    retryCount = maxRetry;
                } catch (Exception e) {
                    // With breakpoint support, failures retry until retryCount reaches 3, and the
                    // last one saves progress and reports an error. Without it, the error is
                    // reported at once with progress reset. A failure after pause only ends the
                    // loop.
                    if (running) {
                        if (breakpointSupported) {
                            retryCount++;
                            if (retryCount >= maxRetry) {
                                if (fileSizeBytes > 0) {
                                    saveDownloadInfo();
                                }
                                threadPool.remove(downloadThread);
                                downloadThread = null;
                                downloading = false;
                                messageHandler.sendEmptyMessage(msgError);
                            }
                        } else {
                            downloadedSize = 0;
                            retryCount = maxRetry;
                            downloading = false;
                            downloadThread = null;
                            messageHandler.sendEmptyMessage(msgError);
                        }
                    } else {
                        retryCount = maxRetry;
                    }
                    e.printStackTrace();
                } finally {
                    // Each attempt closes its own connection, stream and file, so a retry reopens
                    // all three.
                    try {
                        if (connection != null) connection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (inputStream != null) inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (randomAccessFile != null) randomAccessFile.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    private DownloadThread downloadThread;
    /**
     * Message codes sent to messageHandler; each selects one notify method.
     */
    private int msgStart = 0, msgStop = 1, msgProgress = 2, msgError = 3, msgSuccess = 4, msgDestroy = 5;
    private ThreadPoolExecutor threadPool;
    private HashMap<String, DownLoadListener> listeners;
    private SQLDownLoadInfo downloadInfo;
    private DbHelper dbHelper;
    /**
     * The directory holding partial files, named "(taskId)fileName".
     */
    private final String downloadDir = FileUtil.getTempDir();
    private boolean breakpointSupported = false;
    /**
     * A fileSizeBytes of 0 or less means the length is not yet known.
     */
    private long fileSizeBytes = 0, downloadedSize = 0;
    /**
     * Up to 3 attempts, counted from 0 by start.
     */
    private int retryCount = 0, maxRetry = 3;
    private boolean downloading = false;
    private TaskCallback callback;

    /**
     * 构造函数。
     *
     * @param context             上下文
     * @param sqlFileInfo         下载文件的信息对象
     * @param threadPool          下载的线程池
     * @param isBreakpointSupport 是否支持断点续传
     */
    public DownloadTask(Context context, SQLDownLoadInfo sqlFileInfo, ThreadPoolExecutor threadPool, boolean isBreakpointSupport,boolean isNeedSaveDownloadInfo) {
        this.breakpointSupported = isBreakpointSupport;
        this.threadPool = threadPool;
        // Restores both sizes from the given info, so a task loaded from the database resumes
        // where it stopped.
        fileSizeBytes = sqlFileInfo.getFileSize();
        downloadedSize = sqlFileInfo.getDownloadSize();
        dbHelper = new DbHelper(context);
        listeners = new HashMap<>();
        downloadInfo = sqlFileInfo;
        if (isNeedSaveDownloadInfo) {
            // Writes the info to the database only when breakpoint support is on, as
            // saveDownloadInfo checks it.
            saveDownloadInfo();
        }
    }

    private void notifyDestroy() {
        if (!listeners.isEmpty()) {
            for (DownLoadListener listener : listeners.values()) {
                listener.onDestroy(getDownloadInfo());
            }
        }
    }

    private void notifyError() {
        if (!listeners.isEmpty()) {
            for (DownLoadListener listener : listeners.values()) {
                listener.onError(getDownloadInfo());
            }
        }
    }

    /**
     * 创建文件夹。
     * @return 创建是否成功
     */
    private boolean createDownloadDir() {
        // Returns true when the directory already exists or is created.
        boolean success = false;
        try {
            File file = new File(downloadDir);
            if (!file.exists() && !file.mkdirs())
                return success;
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    private void notifyProgress() {
        if (!listeners.isEmpty()) {
            for (DownLoadListener listener : listeners.values()) {
                listener.onProgress(getDownloadInfo(), breakpointSupported);
            }
        }
    }

    private void saveDownloadInfo() {
        // Progress is persisted only for tasks that can resume.
        if (breakpointSupported) {

            downloadInfo.setDownloadSize(downloadedSize);
            dbHelper.update(downloadInfo);
        }
    }

    private void notifyStart() {
        if (!listeners.isEmpty()) {
            for (DownLoadListener listener : listeners.values()) {
                listener.onStart(getDownloadInfo());
            }
        }
    }

    private void notifyStop() {
        // A task that cannot resume loses its progress on stop, before listeners see it.
        if (!breakpointSupported) downloadedSize = 0;
        if (!listeners.isEmpty()) {
            for (DownLoadListener listener : listeners.values()) {
                listener.onStop(getDownloadInfo(), breakpointSupported);
            }
        }
    }

    private void notifySuccess() {
        if (!listeners.isEmpty()) {
            for (DownLoadListener listener : listeners.values()) {
                listener.onSuccess(getDownloadInfo());
            }
        }
        if (callback != null) {
            callback.onTaskFinished(downloadInfo.getTaskID());
        }
    }

    /**
     * 取消并删除下载任务。
     */
    public void cancelAndDelete() {
        // Pausing posts a stop before the destroy message, so listeners get onStop then onDestroy;
        // the database row and partial file are then deleted.
        if (downloadThread != null) {
            downloadThread.pause();
            downloadThread = null;
        }
        messageHandler.sendEmptyMessage(msgDestroy);
        dbHelper.delete(downloadInfo.getTaskID());
        File file = new File(downloadDir + "/(" + FileUtil.removeIllegalChars(downloadInfo.getTaskID()) + ")" + downloadInfo.getFileName());
        //下载中取消任务，需要删除文件
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 获取下载文件的信息。
     *
     * @return 下载文件的信息
     */
    public SQLDownLoadInfo getDownloadInfo() {
        // Copies the current byte count into the info before returning it, so listeners see live
        // progress.
        downloadInfo.setDownloadSize(downloadedSize);
        return downloadInfo;
    }

    /**
     * 获取下载的 TaskID。
     *
     * @return 下载的 TaskID
     */
    public String getTaskId() {
        return downloadInfo.getTaskID();
    }

    /**
     * 获取任务状态。
     *
     * @return 任务是否在进行中
     */
    public boolean isDownloading() {
        return downloading;
    }

    /**
     * 删除下载监听。
     *
     * @param taskId 下载的 TaskID
     */
    public void removeListener(String taskId) {
        if (listeners.containsKey(taskId)) {
            listeners.remove(taskId);
        }
    }

    /**
     * 添加下载监听。
     *
     * @param taskId        下载的 TaskID
     * @param statusListener 下载事件监听器
     */
    public void addListener(String taskId, DownLoadListener statusListener) {
        // A null listener removes any listener under that id.
        if (statusListener == null) {
            removeListener(taskId);
        } else {
            listeners.put(taskId, statusListener);
        }
    }

    /**
     * Task 操作的回调。
     *
     * @param callback Task 操作的回调
     */
    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    /**
     * 设置是否支持断点续传。
     *
     * @param isSupported 是否支持断点续传
     */
    public void setBreakpointSupported(boolean isSupported) {
        breakpointSupported = isSupported;
    }

    /**
     * 开始下载。
     */
    public void start() {
        // Does nothing while a thread exists, so a second start does not run a second download;
        // retries are reset for the new run.
        if (downloadThread == null) {
            retryCount = 0;
            downloading = true;
            messageHandler.sendEmptyMessage(msgStart);
            downloadThread = new DownloadThread();
            threadPool.execute(downloadThread);
        }
    }

    /**
     * 停止下载。
     */
    public void stop() {
        // Removing from the pool drops the thread if it is still queued and not yet running.
        if (downloadThread != null) {
            downloading = false;
            downloadThread.pause();
            threadPool.remove(downloadThread);
            downloadThread = null;

        }
    }

    /**
     * 下载完成后更改文件名称。
     */
    public boolean renameDownloadFile() {
        // Deletes any file already at the target path, creates its parent folder, then moves the
        // partial file there; e.g. "/sdcard/x/app.apk" makes folder "/sdcard/x".
        File file = new File(downloadInfo.getFilePath());
        if (file.exists()) {
            file.delete();
        }
        File newFile = new File(downloadDir + "/(" +
          FileUtil.removeIllegalChars(downloadInfo.getTaskID()) + ")" +
           downloadInfo.getFileName());
        String folderPath = downloadInfo.getFilePath().substring(0, downloadInfo.getFilePath().lastIndexOf("/"));
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return newFile.renameTo(file);
    }

    /**
     * Created with no looper argument, so listener callbacks run on the looper of the thread that
     * built this task.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == msgStart) {
                notifyStart();
            } else if (msg.what == msgStop) {
                notifyStop();
            } else if (msg.what == msgProgress) {
                notifyProgress();
            } else if (msg.what == msgError) {
                notifyError();
            } else if (msg.what == msgSuccess) {
                notifySuccess();
            } else if (msg.what == msgDestroy) {
                notifyDestroy();
            }
        }
    };
}
