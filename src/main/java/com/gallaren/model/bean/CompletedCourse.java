/*
 * Course entry that also carries its Review, with plain get and set access.
 */
package com.gallaren.model.bean;

public class CompletedCourse extends Course {
    Review review;

    public Review getReview() {
        return review;
    }

    public void setReview(Review review) {
        this.review = review;
    }
}
