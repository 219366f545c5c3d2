/*
 * Holds a list of MasterCourse entries under courses; the getter and setter pass the list
 * reference through unchanged.
 */
package com.gallaren.model.response;

import com.gallaren.model.bean.MasterCourse;

import java.util.ArrayList;

public class EnrolledCourseListResponse {
    ArrayList<MasterCourse> courses;

    public ArrayList<MasterCourse> getCourses() {
        return courses;
    }

    public void setCourses(ArrayList<MasterCourse> courses) {
        this.courses = courses;
    }
}
