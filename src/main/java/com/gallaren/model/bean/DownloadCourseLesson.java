/*
 * Pairs one DownloadCourse with a list of DownloadLesson records, holding both by reference with
 * no copy or check; either stays null until its setter runs.
 */
package com.gallaren.model.bean;

import java.util.ArrayList;

public class DownloadCourseLesson {

    DownloadCourse downloadCourse;
    ArrayList<DownloadLesson> downloadLessons;

    public DownloadCourse getDownloadCourse() {
        return downloadCourse;
    }

    public void setDownloadCourse(DownloadCourse downloadCourse) {
        this.downloadCourse = downloadCourse;
    }

    public ArrayList<DownloadLesson> getDownloadLessons() {
        return downloadLessons;
    }

    public void setDownloadLessons(ArrayList<DownloadLesson> downloadLessons) {
        this.downloadLessons = downloadLessons;
    }

}
