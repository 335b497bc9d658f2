/*
 * Holds one task's id, file name, sizes and whether it is downloading, and derives a percent and a
 * file extension from them.
 */
package com.quadelix.inner.download;

/**
 * 一个DownloadTaskInfo对象包含了一个任务所具有的信息，包括taskId、文件名、文件大小、是否正在下载以及已下载的文件大小。
 */
public class DownloadTaskInfo {

    /**
     * 下载任务的id
     */
    private String taskId;
    private String fileName;
    private long fileSize = 0;
    private long downloadSize = 0;
    private boolean isOnDownloading;


    public long getDownloadSize() {
        return downloadSize;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }


    /**
     * A zero file size gives 0; otherwise the truncated percent, e.g. 750 of 1000 gives 75, with
     * the product kept in long to avoid overflow.
     */
    public int getProgress() {
        if (fileSize == 0) {
            return 0;
        } else {
            return (int) (downloadSize * 100 / fileSize);
        }

    }


    public String getTaskId() {
        return taskId;
    }

    /**
     * Returns the lowercased text from the last dot, dot included, e.g. "App.TAR.GZ" gives ".gz";
     * a null name or a name with no dot gives null.
     */
    public String getFileExtension() {

        String fileExtension = null;
        if (fileName != null) {
            String lowerName = fileName.toLowerCase();
            if (lowerName.contains(".")) {
                fileExtension = lowerName.substring(lowerName.lastIndexOf("."), lowerName.length());
            }
        }
        return fileExtension;
    }

    public boolean isOnDownloading() {
        return isOnDownloading;
    }

    public void setDownloadSize(long downFileSize) {
        this.downloadSize = downFileSize;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }


    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setOnDownloading(boolean isOnDownloading) {
        this.isOnDownloading = isOnDownloading;
    }

    public void setTaskId(String taskID) {
        this.taskId = taskID;
    }


}
