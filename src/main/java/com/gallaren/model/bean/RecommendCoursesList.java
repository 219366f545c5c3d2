/*
 * Holds a list of RecommendCourse entries in courses, reached through getInfoList and setInfoList;
 * it is null until set.
 */
package com.gallaren.model.bean;

import java.util.ArrayList;

public class RecommendCoursesList {
    ArrayList<RecommendCourse> courses;

    public ArrayList<RecommendCourse> getInfoList() {
        return courses;
    }

    public void setInfoList(ArrayList<RecommendCourse> courses) {
        this.courses = courses;
    }
}
