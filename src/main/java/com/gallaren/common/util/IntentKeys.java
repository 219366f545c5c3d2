package com.gallaren.common.util;

/**
 * Intent extra keys of the course, student and profile screens. The lower-case names are the
 * ones the lesson web view and the student list read; each holds the same key as its upper-case
 * twin, and the keys a screen shares with Keys.IntentKeys are taken from there.
 */
public class IntentKeys {

    public static class Extra {
        public static final String COURSE_ID = Keys.IntentKeys.courseId;
        public static final String courseId = COURSE_ID;
        public static final String COURSE_DETAIL = Keys.IntentKeys.course;
        public static final String courseDetail = COURSE_DETAIL;
        public static final String LESSON = Keys.IntentKeys.lesson;
        public static final String lesson = LESSON;
        public static final String URL = Keys.IntentKeys.keyUrl;
        public static final String url = URL;
        public static final String TITLE = Keys.IntentKeys.webviewTitle;
        public static final String STATUS = "status";
        public static final String status = STATUS;
        public static final String STUDENT_TYPE = STATUS;
        public static final String RATE = "rate";
        public static final String REVIEW_RATE = RATE;
        public static final String LESSONS_LOCKED = "lessonsLocked";
        public static final String PREREQUISITE = LESSONS_LOCKED;
        public static final String COURSE_TITLE = "courseTitle";
        public static final String COURSE_NAME = "courseName";
        public static final String COURSE_TEACHER = "courseTeacher";
        public static final String STUDENT_AMOUNT = "studentAmount";
        public static final String LIST_TITLE = "listTitle";
        public static final String TAG = "tag";
        public static final String PARCEL_DATA = "parcelData";
        public static final String DESCRIPTION = "description";
        public static final String USER = "user";
        public static final String qrcodeToken = "qrcodeToken";
    }
}
