package com.gallaren.model.bean;

import com.gallaren.common.share.ShareData;

import java.util.ArrayList;

/**
 * Lessons of an enrolled course with the learning progress (a percentage) and what sharing the
 * course shows.
 */
public class CurrentCourseLessonList {
    int progress;
    ShareData shareData;
    ArrayList<Lesson> lessons;

    public int getProgress() {
        return progress;
    }

    public ShareData getShareData() {
        return shareData;
    }

    public ArrayList<Lesson> getLessons() {
        return lessons;
    }
}
