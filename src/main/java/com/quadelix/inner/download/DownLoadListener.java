package com.quadelix.inner.download;

import com.quadelix.inner.download.dbcontrol.bean.SQLDownLoadInfo;

/**
 * @describe    下载的监听
 */
public interface DownLoadListener {

    /**
     *
     * @param downLoadInfo  下载内容监听
     */
    void onProgress(SQLDownLoadInfo downLoadInfo, boolean status);

    /**
     * @desc: 初始化下载任务信息
     * @param downLoadInfo   下载信息
     */
    void onStart(SQLDownLoadInfo downLoadInfo);

    /**
     * 下载停止后的回调
     * @param downLoadInfo  下载信息
     */
    void onStop(SQLDownLoadInfo downLoadInfo, boolean status);

    /**
     * 下载
     * @param downLoadInfo  下载信息
     */
    void onSuccess(SQLDownLoadInfo downLoadInfo);

    /**
     * 下载失败回调
     */
    void onError(SQLDownLoadInfo downLoadInfo);


    /**
     * 任务的移除
     * @describe 可以从来任务列表中移除了此任务
     * @param downLoadInfo  下载信息
     */
    void onDestroy(SQLDownLoadInfo downLoadInfo);
}
