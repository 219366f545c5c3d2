/*
 * Mutable holder for a single banner image string, with a getter and a setter.
 */
package com.gallaren.model.bean;

/**
 * Class Introduction: 课程查询界面的轮播图
 */

public class CourseBanner {
    String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
