/*
 * Holds only the target user's id, as a string.
 */
package com.gallaren.model.bean;

/**
 * 新注册部分关注功能传递参数类
 */

public class CareSendBean {
    public String touserid;//关注（or取消关注）对象id
}
