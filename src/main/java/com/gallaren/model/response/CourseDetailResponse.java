/*
 * Wraps a single CourseDetail in course, which stays null until setCourse is called.
 */
package com.gallaren.model.response;

import com.gallaren.model.bean.CourseDetail;

public class CourseDetailResponse {
    CourseDetail course;

    public CourseDetail getCourse() {
        return course;
    }

    public void setCourse(CourseDetail course) {
        this.course = course;
    }
}
