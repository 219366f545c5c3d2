package com.gallaren.model.bean;

/**
 * One banner of the home carousel: its image, title and the target it opens.
 */
public class Banner {
    String image;
    String title;
    BannerData data;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public BannerData getData() {
        return data;
    }
}
