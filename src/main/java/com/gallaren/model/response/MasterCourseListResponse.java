/*
 * Holds MasterCourse entries under the name items, passed in and out by reference through its
 * getter and setter.
 */
package com.gallaren.model.response;

import com.gallaren.model.bean.MasterCourse;

import java.util.ArrayList;

public class MasterCourseListResponse {
    ArrayList<MasterCourse> items;

    public ArrayList<MasterCourse> getItems() {
        return items;
    }

    public void setItems(ArrayList<MasterCourse> items) {
        this.items = items;
    }
}
