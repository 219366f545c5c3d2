/*
 * Pairs a keyword label with its id; the constructor takes the label first and the id second, the
 * reverse of the field order.
 */
package com.gallaren.model.bean;

/**
 * BBSKeyWordBean是子级关系,
 * 它是BBSTopicBean的子级对象
 */
public class BBSKeyWordBean {
    public BBSKeyWordBean(String label,String keysid){
        this.keysid = keysid;

        this.label = label;
    }
    public String keysid;//关键词id
    public String label;//关键词
}
