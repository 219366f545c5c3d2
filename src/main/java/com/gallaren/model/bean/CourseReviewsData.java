package com.gallaren.model.bean;

import java.util.ArrayList;

/**
 * A page of a course's reviews and the total number of reviews.
 */
public class CourseReviewsData {
    ArrayList<Review> reviews;
    int totalReview;

    public ArrayList<Review> getReviews() {
        return reviews;
    }

    public int getTotalReview() {
        return totalReview;
    }
}
