package com.gallaren.model.bean;

/**
 * A file uploaded to the server: its id and where it can be read.
 */
public class UploadFileInfo {
    int id;
    String url;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
