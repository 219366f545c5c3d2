/*
 * Wraps a list of Lesson objects in data; the list is null until setData is called.
 */
package com.gallaren.model.bean;

import java.util.ArrayList;

/**
 * 课程课时列表
 */
public class CourseLessonList {
    ArrayList<Lesson> data;

    public ArrayList<Lesson> getData() {
        return data;
    }

    public void setData(ArrayList<Lesson> data) {
        this.data = data;
    }
}
