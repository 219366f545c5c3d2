/*
 * Describes one part of a piece as a start and end value with a full and short title, and is
 * Serializable for passing as an extra.
 */
package com.gallaren.model.bean;

import java.io.Serializable;

/**
 * 曲子的组成部分
 */
public class PartsBean implements Serializable{
    public double start;
    public double end;
    public String title;
    public String short_title;

    /**
     * The constructor does not set this flag, so every new part starts unselected (false).
     */
    public boolean isSelected;

    public PartsBean(double start, double end, String title, String short_title) {
        this.start = start;
        this.end = end;
        this.title = title;
        this.short_title = short_title;
    }
}
