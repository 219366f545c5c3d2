/*
 * Plain holder of four int counters, with no parceling or behavior.
 */
package com.gallaren.model.bean;

public class LevelBean {

    public int level;
    public int studyDays;
    public int studyLessons;
    public int spending;
}
