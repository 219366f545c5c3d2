/*
 * Token request carrying only a type string.
 */
package com.gallaren.model.bean;

/**
 * 获取token
 */
public class QiNiuUploadTokenRequestBean {
    public String type;

}
