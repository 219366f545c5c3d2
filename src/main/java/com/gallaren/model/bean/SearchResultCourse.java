/*
 * A flat, read-only result that has the same names as Course's fields. Here, though, interest and
 * teacher are plain strings, and there is an added popularity count. It does not extend Course, so
 * it cannot be passed where a Course is expected.
 */
package com.gallaren.model.bean;

/**
 * A course found by a tag search. interest and teacher come as plain names.
 */
public class SearchResultCourse {
    int id;
    String title;
    String description;
    String image;
    /**
     * price and oldPrice are text and must be parsed before any arithmetic.
     */
    String price;
    String oldPrice;
    int reviewNumber;
    String reviewRate;
    boolean isRecommended;
    String interest;
    String teacher;
    /**
     * popularity stays 0 when the server leaves it out.
     */
    int popularity;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public int getReviewNumber() {
        return reviewNumber;
    }

    public String getReviewRate() {
        return reviewRate;
    }

    public boolean isRecommended() {
        return isRecommended;
    }

    public String getInterest() {
        return interest;
    }

    public String getTeacher() {
        return teacher;
    }

    public int getPopularity() {
        return popularity;
    }
}
