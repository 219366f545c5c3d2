package com.gallaren.model.bean;

/**
 * Constant order fixes ordinal() values, so reordering changes them for any code that stores or
 * compares ordinals.
 */
public enum DownloadStatus {
    /**
     * 未开始下载
     */
    notStart,
    /**
     * 下载内容有、压缩文件不存在
     */
    contented,
    /**
     * 正在下载
     */
    onProgress,
    /**
     * 暂停下载
     */
    onPause,
    /**
     * 下载完成
     */
    complete,
    /**
     * 下载出错
     */
    error,
    /**
     * 解压完成
     */
    unzipComplete,
}
