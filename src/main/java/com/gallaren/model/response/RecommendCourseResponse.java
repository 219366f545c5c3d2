/*
 * Holds the courses recommended alongside a course as one list, which getList returns without
 * copying.
 */
package com.gallaren.model.response;

import com.gallaren.model.bean.MasterCourseDetailBean;

import java.util.ArrayList;

/**
 * Courses recommended beside a course.
 */
public class RecommendCourseResponse {
    ArrayList<MasterCourseDetailBean> list;

    public ArrayList<MasterCourseDetailBean> getList() {
        return list;
    }
}
