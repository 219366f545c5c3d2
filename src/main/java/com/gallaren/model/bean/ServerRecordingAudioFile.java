package com.gallaren.model.bean;

/**
 * A lesson recording uploaded to the server; createdAt is a time in seconds.
 */
public class ServerRecordingAudioFile {
    int id;
    String url;
    String title;
    long createdAt;
    String status;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getStatus() {
        return status;
    }
}
