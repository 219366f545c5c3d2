package com.gallaren.model.bean;

/**
 * 新注册部分关注功能传递参数类
 */

public class AttentionRelationBean {
    /**
     * Direction matters: swapping from and to reverses who follows whom.
     */
    public String from;//用户自己的id

    public String to;//关注对象id
}
