/*
 * A plain holder with no logic. DownLoadManager fills it for a new task, and DbHelper writes and
 * reads it field for field as one table row, with taskID as the row key.
 */
package com.quadelix.inner.download.dbcontrol.bean;

/**
 * One download as it is kept in DbHelper: where from, where to, and how far it has come.
 */
public class SQLDownLoadInfo {
    private String taskID;
    private String url;
    private String fileName;
    private String filePath;
    /**
     * Both sizes stay 0 until set, and getTaskInfo copies them into DownloadTaskInfo.
     */
    private long fileSize;
    private long downloadSize;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }
}
