package com.gallaren.model.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Links a downloaded lesson to the user who downloaded it (user_id is "" for no user).
 */
@DatabaseTable(tableName = "user_lesson")
public class DownloadUser {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private long lesson_id;
    @DatabaseField
    private String user_id;

    public long getLesson_id() {
        return lesson_id;
    }

    public void setLesson_id(long lesson_id) {
        this.lesson_id = lesson_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
