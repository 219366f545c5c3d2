/*
 * New-post body with content, category id, title and a list of keyword beans.
 */
package com.gallaren.model.bean;

import java.util.List;

/**
 * 调用BBS新增文件http请求子级实体类
 */

public class BBSSendBean {

    public String content;//论坛内容
    public String bbsCategory; //文件类型id
    public List<BBSKeyWordBean> bbslabel;
    public String title;//文件标题
}
