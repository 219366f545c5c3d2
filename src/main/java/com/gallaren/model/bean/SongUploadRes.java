/*
 * Result of an upload: a full url string and an int id, exposed through getters only.
 */
package com.gallaren.model.bean;

/**
 * 歌曲制作上传的结果
 */
public class SongUploadRes {
    String full_url;
    int id;

    public String getFull_url() {
        return full_url;
    }

    public int getId() {
        return id;
    }
}
