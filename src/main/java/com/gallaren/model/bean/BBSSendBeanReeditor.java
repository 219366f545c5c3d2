/*
 * Same shape as BBSSendBean, except it carries bbsCid in place of bbsCategory.
 */
package com.gallaren.model.bean;

import java.util.List;

/**
 * 调用BBS新增文件http请求子级实体类
 */

public class BBSSendBeanReeditor {

    public String content;//论坛内容
    public String bbsCid;
    public List<BBSKeyWordBean> bbslabel;
    public String title;//文件标题
}
