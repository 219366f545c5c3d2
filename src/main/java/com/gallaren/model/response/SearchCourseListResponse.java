/*
 * Holds the courses a tag search found as one list, which getCourses returns without copying.
 */
package com.gallaren.model.response;

import com.gallaren.model.bean.SearchResultCourse;

import java.util.ArrayList;

/**
 * The courses a tag search found.
 */
public class SearchCourseListResponse {
    ArrayList<SearchResultCourse> courses;

    public ArrayList<SearchResultCourse> getCourses() {
        return courses;
    }
}
