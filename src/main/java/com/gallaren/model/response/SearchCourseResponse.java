/*
 * Holds a hasResult flag and a SearchCourse list, each with a getter and a setter. They are set
 * independently, so the flag may disagree with whether courses is empty.
 */
package com.gallaren.model.response;

import com.gallaren.model.bean.SearchCourse;

import java.util.ArrayList;

public class SearchCourseResponse {
    boolean hasResult;
    ArrayList<SearchCourse> courses;

    public boolean isHasResult() {
        return hasResult;
    }

    public void setHasResult(boolean hasResult) {
        this.hasResult = hasResult;
    }

    public ArrayList<SearchCourse> getCourses() {
        return courses;
    }

    public void setCourses(ArrayList<SearchCourse> courses) {
        this.courses = courses;
    }
}
