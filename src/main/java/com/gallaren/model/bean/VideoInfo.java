package com.gallaren.model.bean;

import android.graphics.Bitmap;

/**
 * A video on the device as the video picker lists it; bitmap is its thumbnail once loaded.
 */
public class VideoInfo {
    public int id;
    public String filePath;
    public String mimeType;
    public String title;
    public Bitmap bitmap;

    public void setId(int id) {
        this.id = id;
    }
}
