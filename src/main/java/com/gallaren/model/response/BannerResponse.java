/*
 * Holds a page's banners in banner_list and hands back that same list, not a copy.
 */
package com.gallaren.model.response;

import com.gallaren.model.bean.Banner;

import java.util.ArrayList;

/**
 * The banners of a page.
 */
public class BannerResponse {
    ArrayList<Banner> banner_list;

    public ArrayList<Banner> getBanner_list() {
        return banner_list;
    }
}
