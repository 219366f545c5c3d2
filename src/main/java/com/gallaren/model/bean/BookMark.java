/*
 * Holds one MasterCourse; getCourse returns null when none was set.
 */
package com.gallaren.model.bean;

/**
 * A bookmarked course.
 */
public class BookMark {
    MasterCourse course;

    public MasterCourse getCourse() {
        return course;
    }
}
