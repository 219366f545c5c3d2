/*
 * Flat record of one forum topic: category, sender, author, counters, dates, a like flag and its
 * label list, with every scalar kept as a string.
 */
package com.gallaren.model.bean;

import java.util.List;

/**
 * 获取BBS主题列表的返回参数子集
 * 列表的每一个对象对应的数据
 */

public class BBSTopicBean {
    public String bbs_cid;
    public String bbs_cname;
    public String bbs_cimg;
    public String bbs_sendid;
    public String fellow_times;
    public String title;
    public String content;
    public String user_id;
    public String user_name;
    public String user_img;
    public String heart_times;
    public String update_date;
    public String create_date;
    public String like;
    public List<BBSLebelBean> label;
}
