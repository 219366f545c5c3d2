/*
 * Upload options holding a single public http string.
 */
package com.gallaren.model.bean;

/**
 * 上传选项类
 */
public class QiNiuUploadOptionsBean {
    public String http;
}
