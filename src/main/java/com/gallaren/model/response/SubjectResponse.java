/*
 * Holds one page of topics as a list that getList returns uncopied.
 */
package com.gallaren.model.response;

import com.gallaren.model.bean.Subject;

import java.util.ArrayList;

/**
 * A page of topics.
 */
public class SubjectResponse {
    ArrayList<Subject> list;

    public ArrayList<Subject> getList() {
        return list;
    }
}
