/*
 * Routes the my-courses screen's actions to its activity. Back finishes the activity. A tapped
 * course opens a master course detail screen, with "profile" as a second argument, when its type
 * equals COURSE_TYPE_MASTER, and a basic course detail screen otherwise.
 */
package com.gallaren.controller;

import android.app.Activity;
import android.view.View;

import com.gallaren.activity.course.BasicCourseDetailActivity;
import com.gallaren.activity.course.MasterCourseDetailActiviy;
import com.gallaren.databinding.MyCoursesBinding;
import com.gallaren.model.bean.MasterCourse;

/**
 * Handles the "my courses" screen's actions: back closes it, a course opens its detail screen.
 */
public class MyCoursesController {

    private final Activity activity;
    private final MyCoursesBinding binding;

    public MyCoursesController(Activity activity, MyCoursesBinding binding) {
        this.activity = activity;
        this.binding = binding;
    }

    public void onBackClick(View view) {
        activity.finish();
    }

    public void onCourseClick(MasterCourse course) {
        // Comparing from the constant's side means a null type does not throw; such a course opens
        // the basic detail screen. The numeric id is passed as a string.
        if (MasterCourse.COURSE_TYPE_MASTER.equals(course.getType())) {
            activity.startActivity(MasterCourseDetailActiviy.newIntent(activity, String.valueOf(course.getId()), "profile"));
        } else {
            activity.startActivity(BasicCourseDetailActivity.newIntent(activity, String.valueOf(course.getId())));
        }
    }
}
