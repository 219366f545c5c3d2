/*
 * Holds Banner objects in data behind getBanners and setBanners; data starts as an empty list, so
 * getBanners returns non-null until set otherwise.
 */
package com.gallaren.model.response;

import com.gallaren.model.bean.Banner;

import java.util.ArrayList;

public class BannerListResponse {
    ArrayList<Banner> data = new ArrayList<Banner>();

    public ArrayList<Banner> getBanners() {
        return data;
    }

    public void setBanners(ArrayList<Banner> data) {
        this.data = data;
    }
}
