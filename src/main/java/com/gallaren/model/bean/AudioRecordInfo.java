package com.gallaren.model.bean;

/**
 * Body of a lesson recording post: its title and the id of the uploaded file.
 */
public class AudioRecordInfo {
    String title;
    String file;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
