/*
 * A read-only search hit. Its int fields stay 0 and its strings stay null when the server omits
 * them.
 */
package com.gallaren.model.bean;

/**
 * A course found by a search.
 */
public class SearchCourse {
    int id;
    String title;
    String image;
    int lessonQuantity;
    int level;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getLessonQuantity() {
        return lessonQuantity;
    }

    public int getLevel() {
        return level;
    }
}
