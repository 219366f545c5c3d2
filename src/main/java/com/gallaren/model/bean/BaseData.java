/*
 * Each request fills only the fields present in its reply, and Gson leaves the rest null or zero,
 * so readers must check the field their own request returns. The fields span auth tokens, users,
 * check-in, course and lesson details, forum lists, upload settings, earnings and study counters.
 */
package com.gallaren.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Class Introduction: 返回的数据，只保存key为data的字段的信息
 */
public class BaseData implements Serializable {
    public String token;
    public String access_token;

    public User user;
    public List<User> users;

    /**
     * Gson maps the JSON key check-in, which is not a legal Java name, onto this field.
     */
    @SerializedName("check-in")
    public CheckInInfoBean check_in;

    public String count;

    public MasterCourseDetailBean course;
    public ShareInfo share;

    public MasterLessonBean lesson;

    public List<BBSTopicBean> bbssend;//获取bbs信息返回的集合

    public List<BBSTypeBean> categorys;//获取bbs关键字之后得到的关键字集合

    public List<BBSCommentBean> fellows;//根据返回信息得出的自己的关注

    public BBSCommentBean newfellows;//更新用户评论之后自己的返回

    public String bucket;
    public QiNiuUploadOptionsBean options;

    //收益主页部分
    public BalanceBean summary;
    public List<CareAndFansBean> attention;
    public List<MasterCourseDetailBean> courses;
    public List<LevelBean> levelList;

    //特殊
    public int level;
    public int balance;
    public int studyDays;
    public int spending;
    public int studyLessons;

    public String uptoken;
    public SendMsgCodeRequestBean verification;
}
