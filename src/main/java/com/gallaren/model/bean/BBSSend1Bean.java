/*
 * Wraps one BBSSendBean under the single field name send.
 */
package com.gallaren.model.bean;

/**
 * BBSSend1,调用BBS新增文件http请求上一层父级实体类
 */

public class BBSSend1Bean {
    public BBSSendBean send;
}
