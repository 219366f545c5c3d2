package com.gallaren.model.response;

import com.gallaren.model.bean.Interest;

import java.util.ArrayList;

/**
 * The course categories a course list can be filtered by.
 */
public class CourseCatgoryResponse {
    ArrayList<Interest> categories;

    public ArrayList<Interest> getCategories() {
        return categories;
    }
}
