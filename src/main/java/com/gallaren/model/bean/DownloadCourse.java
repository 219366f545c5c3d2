/*
 * A row of the download_course table, which ORMLite fills by setting the private fields directly.
 * id is the local key generated on insert and has no accessor. course_id is the value that ties
 * the course to its DownloadLesson rows. ORMLite needs a no-argument constructor, and the implicit
 * default constructor provides it.
 */
package com.gallaren.model.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A downloaded course. ORMLite stores it beside its lessons (DownloadLesson, linked by course_id);
 * course_json keeps the whole course detail as JSON.
 */
@DatabaseTable(tableName = "download_course")
public class DownloadCourse {
    /**
     * id is never exposed, so lookups and links from outside go through course_id instead.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * course_id is a long, so an int course id widens into it without loss.
     */
    @DatabaseField
    private long course_id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String imageUrl;
    @DatabaseField
    private int level;
    @DatabaseField
    private String interest;
    /**
     * course_intro has only a setter here, so the class writes it into rows but never reads it
     * back.
     */
    @DatabaseField
    private String course_intro;
    @DatabaseField
    private boolean is_basic_course;
    /**
     * The whole course detail is kept as a single string column; parsing it back is left to the
     * caller.
     */
    @DatabaseField
    private String course_json;

    public long getCourse_id() {
        return course_id;
    }

    public void setCourse_id(long course_id) {
        this.course_id = course_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public void setCourse_intro(String course_intro) {
        this.course_intro = course_intro;
    }

    public boolean is_basic_course() {
        return is_basic_course;
    }

    public void setIs_basic_course(boolean is_basic_course) {
        this.is_basic_course = is_basic_course;
    }

    public String getCourse_json() {
        return course_json;
    }

    public void setCourse_json(String course_json) {
        this.course_json = course_json;
    }
}
