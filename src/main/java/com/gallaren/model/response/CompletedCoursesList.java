/*
 * Holds a list of CompletedCourse entries in courses behind getInfoList and setInfoList; the list
 * stays null until set.
 */
package com.gallaren.model.response;

import com.gallaren.model.bean.CompletedCourse;

import java.util.ArrayList;

public class CompletedCoursesList {
    ArrayList<CompletedCourse> courses;

    public ArrayList<CompletedCourse> getInfoList() {
        return courses;
    }

    public void setInfoList(ArrayList<CompletedCourse> courses) {
        this.courses = courses;
    }
}
