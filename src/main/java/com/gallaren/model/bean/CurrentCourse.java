/*
 * Course entry extended with enrolment and expiry values held as ints, a progress int, a graduated
 * flag and a student count, each behind a plain getter and setter.
 */
package com.gallaren.model.bean;

public class CurrentCourse extends Course {
    int enrolledAt;
    int expireAt;
    boolean graduated;
    int progress;
    /**
     * Held as text rather than a number, so callers get it back exactly as it was set.
     */
    String studentsNumber;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(int expireAt) {
        this.expireAt = expireAt;
    }

    public int getEnrolledAt() {
        return enrolledAt;
    }

    public void setEnrolledAt(int enrolledAt) {
        this.enrolledAt = enrolledAt;
    }

    public boolean isGraduated() {
        return graduated;
    }

    public void setGraduated(boolean graduated) {
        this.graduated = graduated;
    }


    public String getStudentsNumber() {
        return studentsNumber;
    }

    public void setStudentsNumber(String studentsNumber) {
        this.studentsNumber = studentsNumber;
    }
}
