package com.gallaren.model.bean;

/**
 * Class Introduction:
 * 1.对主题的评论
 * 2.对主题评论下的评论
 * 的内容
 */

public class CommentContentBean {
    /**
     * The same single field serves both topic comments and replies to comments.
     */
    public String content;
}
