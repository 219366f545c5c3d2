/*
 * Maps one row of the ORMLite table download_lesson: each field annotated with DatabaseField
 * becomes a column, and the accessors read and write those fields.
 */
package com.gallaren.model.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "download_lesson")
public class DownloadLesson {

    /**
     * generatedId lets ORMLite assign this value when a row is created; no accessor exposes it.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * lesson_id and course_id are plain long columns filled by callers, and neither is marked
     * unique or foreign, so nothing here enforces a single row per lesson or a link to a course
     * row.
     */
    @DatabaseField
    private long lesson_id;

    @DatabaseField
    private long course_id;

    @DatabaseField
    private String title;

    @DatabaseField
    private long duration;

    @DatabaseField
    private int sort;

    /**
     * zipPath and lesson_json are stored as plain text columns; nothing here parses them or checks
     * that the path exists.
     */
    @DatabaseField
    private String zipPath;

    @DatabaseField
    private String lesson_json;

    public long getLesson_id() {
        return lesson_id;
    }

    public void setLesson_id(long lesson_id) {
        this.lesson_id = lesson_id;
    }

    public void setCourse_id(long course_id) {
        this.course_id = course_id;
    }

    public long getCourse_id() {
        return course_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public String getLesson_json() {
        return lesson_json;
    }

    public void setLesson_json(String lesson_json) {
        this.lesson_json = lesson_json;
    }
}
