package com.gallaren.model.bean;

/**
 * A student's review of a course.
 */
public class Review {
    String name;
    String image;
    double rate;
    String content;
    String date;

    /** the reviewing student's name */
    public String getName() {
        return name;
    }

    /** the reviewing student's photo */
    public String getImage() {
        return image;
    }

    /** the stars given, 0 to 5 */
    public double getRate() {
        return rate;
    }

    public String getContent() {
        return content;
    }

    /** when the review was written, as the server formats it */
    public String getDate() {
        return date;
    }
}
