/*
 * ORMLite maps each annotated field to a column of the audio_recording_file table, reading and
 * writing the fields directly. The rest of the class is plain getters and setters, so a row can be
 * built, inserted and updated through them. lessonId, recordTime and uploadStatus are stored as
 * given; nothing here checks or derives them.
 */
package com.gallaren.model.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A lesson recording kept on the device. ORMLite stores it; audioId is assigned by the database
 * on insert.
 */
@DatabaseTable(tableName = "audio_recording_file")
public class AudioRecordingFile {
    /**
     * generatedId lets the database choose the key on insert, and ORMLite writes that key back
     * into this field. Before the insert, the field is 0.
     */
    @DatabaseField(generatedId = true)
    int audioId;
    @DatabaseField
    String audioName;
    @DatabaseField
    String audioPath;
    @DatabaseField
    int lessonId;
    @DatabaseField
    long recordTime;
    @DatabaseField
    boolean uploadStatus;

    public int getAudioId() {
        return audioId;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    /**
     * This getter has no is or get prefix, so code that finds properties by bean naming will not
     * see it.
     */
    public boolean uploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(boolean uploadStatus) {
        this.uploadStatus = uploadStatus;
    }
}
