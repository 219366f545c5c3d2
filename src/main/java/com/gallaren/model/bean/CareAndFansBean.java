package com.gallaren.model.bean;

/**
 * 获取关注/粉丝请求参数类
 */

public class CareAndFansBean {
    public String user_id;//用户ID

    public String status;//status的状态改变

    /**
     * level is an int and stays 0 when absent, unlike the string fields here.
     */
    public int level;//用户等级

    public String user_name;//用户名称

    public String user_img;//用户照片

    public String description;//个性签名

    public String attentionDate;//关注过期时间
}
