package com.gallaren.model.bean;

import java.util.ArrayList;

/**
 * The students of a course.
 */
public class StudentsList {
    ArrayList<Student> students;

    public ArrayList<Student> getStudents() {
        return students;
    }
}
