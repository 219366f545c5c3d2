/*
 * Read-only holder of a student's name, image and about text; no setter or constructor fills the
 * fields.
 */
package com.gallaren.model.bean;

/**
 * A student of a course.
 */
public class Student {
    String name;
    String image;
    String about;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getAbout() {
        return about;
    }
}
