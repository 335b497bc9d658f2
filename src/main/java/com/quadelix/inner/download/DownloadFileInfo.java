/*
 * Plain holder for one file's id, name, path, size, type and URL, with a getter and setter for
 * each field and no checks or defaults beyond Java's.
 */
package com.quadelix.inner.download;

public class DownloadFileInfo {

    private String fileID;
    private String fileName;
    private String filePath;
    /**
     * Size in bytes, kept as a long so files larger than 2 GB fit.
     */
    private long fileSize;
    private String fileType;
    private String url;

    public String getFileID() {
        return fileID;
    }
    public String getFileName() {
        return fileName;
    }
    public String getFilePath() {
        return filePath;
    }
    public long getFileSize() {
        return fileSize;
    }
    public String getFileType() {
        return fileType;
    }
    public String getUrl() {
        return url;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
    public void setUrl(String url) {
        this.url = url;
    }
}
