/*
 * Forum category with an int id, a name, a memo and an image URL.
 */
package com.gallaren.model.bean;

/**
 * 获取BBS文件种类http请求子级实体类
 */

public class BBSTypeBean {
    public int cid;
    public String name;
    public String memo;
    public String imgurl;
}
