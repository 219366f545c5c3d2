/*
 * Second reply container for keyword lists, follow status, an AttentionBean and fan counts; keys
 * absent from a reply stay null.
 */
package com.gallaren.model.bean;

import java.io.Serializable;
import java.util.List;

/** BaseData1,处理关键词部分主题的上级实体类
 */
public class BaseData1 implements Serializable {

    //获取BBS部分,处理关键词的上级集合
    public List<BBSKeyWordBean> bbssend;

    //粉丝部分关注信息
    public String status;//关注/未关注

    public AttentionBean attention;//关注父级key为attention

    public String count;//粉丝数
    public String fansCount;
}
