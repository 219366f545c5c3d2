package com.gallaren.model.response;

import com.gallaren.model.bean.BasicCourseDetailBean;
import com.gallaren.model.bean.Theme;

import java.util.ArrayList;

/**
 * The course home: the basic courses and the course themes.
 */
public class ThemesResponse {
    ArrayList<BasicCourseDetailBean> basic_courses;
    ArrayList<Theme> themes;

    public ArrayList<BasicCourseDetailBean> getBasic_courses() {
        return basic_courses;
    }

    public ArrayList<Theme> getThemes() {
        return themes;
    }
}
