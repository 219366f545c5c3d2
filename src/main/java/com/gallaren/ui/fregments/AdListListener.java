/*
 * Handles the ad list reply for TabCourseFragment. Loading and pull-to-refresh end on every reply.
 * A reply with ads rebuilds the fragment's URL list, one indicator dot per ad with the first one
 * focused, and a new looping ImagePagerAdapter on the pager.
 */
package com.gallaren.ui.fregments;

import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.models.adapters.ImagePagerAdapter;
import com.gallaren.models.bean.CourseAdDataInfo;
import com.gallaren.models.bean.CourseAdInfo;

/**
 * The courses tab's ads: when the server has some, the banner shows them (one dot each) instead
 * of the built-in pictures.
 */
public class AdListListener implements HttpResponseCallback {

    private final TabCourseFragment fragment;

    public AdListListener(TabCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void requestSuccess(String jsonData) {
        fragment.dismissLoading();
        fragment.stopRefresh();
        CourseAdInfo info = JSON.parseObject(jsonData, CourseAdInfo.class);
        // An unsuccessful or empty reply, or a fragment no longer attached to an activity, leaves
        // the current banner as it is.
        if (info == null || !info.isStatus() || info.getData() == null || info.getData().isEmpty()
                || fragment.getActivity() == null) {
            return;
        }
        // The URL list and the dots are cleared first, so a refresh does not append to the
        // previous ads.
        fragment.adUrls.clear();
        for (CourseAdDataInfo ad : info.getData()) {
            fragment.adUrls.add(ad.getFileUrl());
        }
        fragment.adIndicator.removeAllViews();
        fragment.adDots.clear();
        for (int i = 0; i < fragment.adUrls.size(); i++) {
            View ad = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_courses_adsign, null);
            View dot = ad.findViewById(R.id.ad_item_v);
            dot.setBackgroundResource(i == 0 ? R.drawable.banner_dian_focus : R.drawable.banner_dian_blur);
            fragment.adDots.add(dot);
            fragment.adIndicator.addView(ad);
        }
        fragment.adapter = new ImagePagerAdapter(fragment.getActivity(), fragment.adUrls).setInfiniteLoop(true);
        fragment.adPager.setAdapter(fragment.adapter);
        // The start page is size × 100, a multiple of the ad count (300 for 3 ads), rather than 0,
        // placing the looping pager away from its first page.
        fragment.adPager.setCurrentItem(fragment.adUrls.size() * 100);
    }

    @Override
    public void requestError(VolleyError error) {
        // A failed request still ends the spinner and the pull, so the tab is not left waiting.
        fragment.dismissLoading();
        fragment.stopRefresh();
    }
}
