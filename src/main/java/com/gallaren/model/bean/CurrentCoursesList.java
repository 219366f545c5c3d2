/*
 * Holds a list of CurrentCourse entries in courses, reached through getInfoList and setInfoList;
 * it is null until set.
 */
package com.gallaren.model.bean;

import java.util.ArrayList;

public class CurrentCoursesList {
    ArrayList<CurrentCourse> courses;

    public ArrayList<CurrentCourse> getInfoList() {
        return courses;
    }

    public void setInfoList(ArrayList<CurrentCourse> courses) {
        this.courses = courses;
    }
}
