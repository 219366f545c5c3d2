/*
 * Holds two string arrays, full and chord; Serializable so it can be passed as an extra.
 */
package com.gallaren.model.bean;

import java.io.Serializable;

/**
 * 乐谱实体类
 */
public class ScoresBean implements Serializable{
    public String[] full;
    public String[] chord;
}
