/*
 * Serializable pair of a label id and a label name, both strings.
 */
package com.gallaren.model.bean;

import java.io.Serializable;

/**
 * BBSLebelBean 是子级关系,
 * 它的父级是BBSTopicBean
 */
public class BBSLebelBean implements Serializable {
    public String label_id;
    public String label_name;
}
