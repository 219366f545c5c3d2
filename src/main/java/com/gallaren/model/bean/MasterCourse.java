/*
 * A read-only course from the server that offers only getters; its enrollment state sits in a
 * nested Enrollment object. Callers tell basic and master courses apart by comparing type with the
 * two constants using equals. Numbers default to 0 and objects to null when the server leaves them
 * out.
 */
package com.gallaren.model.bean;

/**
 * A course as course lists show it. type is COURSE_TYPE_BASIC or COURSE_TYPE_MASTER;
 * lesson_qty and lesson_total_qty are counts the server sends as text.
 */
public class MasterCourse {
    /**
     * Write the comparison as COURSE_TYPE_BASIC.equals(type): a null type then gives false instead
     * of throwing.
     */
    public static final String COURSE_TYPE_BASIC = "basic_course";
    public static final String COURSE_TYPE_MASTER = "master_course";

    int id;
    String type;
    String title;
    String shortTitle;
    String image;
    int duration;
    int level;
    int subscribed;
    int nb_price;
    /**
     * These counts are text, so Integer.parseInt is needed before any arithmetic, and it throws on
     * null or non-digit text.
     */
    String lesson_qty;
    String lesson_total_qty;
    boolean isNew;
    Interest interest;
    Teacher teacher;
    /**
     * learning_access and enrollment are null when absent, so check them before calling their
     * getters.
     */
    LearningAccess learning_access;
    Enrollment enrollment;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public String getImage() {
        return image;
    }

    public int getDuration() {
        return duration;
    }

    public int getLevel() {
        return level;
    }

    public int getSubscribed() {
        return subscribed;
    }

    public int getNb_price() {
        return nb_price;
    }

    public String getLesson_qty() {
        return lesson_qty;
    }

    public String getLesson_total_qty() {
        return lesson_total_qty;
    }

    public boolean isNew() {
        return isNew;
    }

    public Interest getInterest() {
        return interest;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public LearningAccess getLearning_access() {
        return learning_access;
    }

    public Enrollment getEnrollment() {
        return enrollment;
    }

    /**
     * The user's enrollment in the course: progress is a percentage.
     */
    public static class Enrollment {
        /**
         * These flags default to false and progress to 0 when the server leaves them out, which is
         * not the same as the whole object being null.
         */
        boolean isEnrolled;
        boolean isPaid;
        boolean isGraduated;
        int progress;

        public boolean isEnrolled() {
            return isEnrolled;
        }

        public boolean isPaid() {
            return isPaid;
        }

        public boolean isGraduated() {
            return isGraduated;
        }

        public int getProgress() {
            return progress;
        }
    }
}
