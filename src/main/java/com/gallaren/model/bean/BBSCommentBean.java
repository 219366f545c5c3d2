package com.gallaren.model.bean;

/**
 * 该实体类层级较复杂因此不做过多解释,基本为子级关系
 * 评论的评论 见parent字样开头的解释
 */

public class BBSCommentBean {
    /**
     * The two beans use different markers. This one marks a missing parent with -1, while
     * BBSAddCommentBean uses 0 for a topic-level comment.
     */
    public String bbsfellowid;//评论id
    public String userid;//楼主(主体)id
    public String username;//楼主名称
    public String userimg;//楼主图片
    public String parentuserid;//父级(评论的评论)评论用户id
    public String parentusername;//父级(评论的评论)评论用户名称
    public String parentuserimg;//父级(评论的评论)评论用户图片
    public String parentsendid;//评论的评论用户id
    public String parentfellowid;//父亲评论(未被评论过的评论)的id;若没有则为-1
    public String hearttimes;//点赞数
    public String content;//评论内容
    public String senddate;//评论日期
    public String Floor;//楼层
    public String fellowtimes;//该评论被评论的数量
    public String like;//被该用户赞过(1) 和 没被赞过(0)
}
