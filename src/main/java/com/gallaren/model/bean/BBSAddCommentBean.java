package com.gallaren.model.bean;

/**
 *addcommentbean是bbscommentbean的上层(父级)关系
 */
public class BBSAddCommentBean {
    /**
     * All ids are sent as strings, including the "0" used for a comment on the topic itself.
     */
    public String bbsCid;//主题id
    public String content;//评论内容
    public String parentFellowId;//若是对评论的评论,则为该评论的id,若是对主题的评论,则为0
    public String parentUser;//被评论(或被评论的评论)的用户id
    public String send;//评论发送者的id
}
