package com.gallaren.model.bean;

/**
 * A notification of the user: createdAt is a time in seconds, data the target it opens.
 */
public class MessageInfo {
    int id;
    String title;
    String content;
    String thumbnail;
    long createdAt;
    boolean isNew;
    BannerData data;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public BannerData getData() {
        return data;
    }
}
