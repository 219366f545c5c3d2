/*
 * A mutable base for course list items; subclasses inherit its package-private fields. The fields
 * are filled from JSON, and the setters let list code change an item in place. Prices and the
 * review rate stay as text, while reviewNumber is an int that defaults to 0. interest and teacher
 * are nested objects and are null when absent.
 */
package com.gallaren.model.bean;

/**
 * What every course list item has. Subclasses add what their list shows.
 */
public class Course {
    int id;
    String title;
    String description;
    String image;
    /**
     * price and oldPrice are kept as strings, so they must be parsed before any comparison or
     * arithmetic.
     */
    String price;
    String oldPrice;
    int reviewNumber;
    /**
     * reviewRate is text, unlike the numeric reviewNumber beside it.
     */
    String reviewRate;
    boolean isRecommended;
    Interest interest;
    Teacher teacher;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public int getReviewNumber() {
        return reviewNumber;
    }

    public void setReviewNumber(int reviewNumber) {
        this.reviewNumber = reviewNumber;
    }

    public String getReviewRate() {
        return reviewRate;
    }

    public void setReviewRate(String reviewRate) {
        this.reviewRate = reviewRate;
    }

    public boolean isRecommended() {
        return isRecommended;
    }

    public void setIsRecommended(boolean isRecommended) {
        this.isRecommended = isRecommended;
    }

    /**
     * The getter returns the held Interest itself, not a copy, so changes made to it through the
     * result also show in this course.
     */
    public Interest getInterest() {
        return interest;
    }

    public void setInterest(Interest interest) {
        this.interest = interest;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public void setTeacher(Teacher teacher) {
        this.teacher = teacher;
    }
}
