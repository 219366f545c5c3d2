/*
 * Handles the answer to a request for the first page of filter works by closing the loading and
 * refresh indicators, resetting the page index to 1 and replacing the grid's shows.
 * NextPageCallback reads later pages with the same static shows parser.
 */
package com.gallaren.ui.activities.show;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.models.bean.FilterRecommendData;
import com.gallaren.models.bean.FilterRecommendInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The first page of the filter works (newest or hottest): replaces the grid's shows.
 */
class FirstPageCallback implements HttpResponseCallback {

    private final FilterWorkFragment fragment;

    FirstPageCallback(FilterWorkFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns an empty list, never null, when the text fails to parse, the status is false or Data
     * is missing, so callers can test isEmpty.
     */
    static List<FilterRecommendData> shows(String jsonData) {
        try {
            FilterRecommendInfo info = JSON.parseObject(jsonData, FilterRecommendInfo.class);
            if (info != null && info.isStatus() && info.getData() != null) {
                return info.getData();
            }
        } catch (RuntimeException e) {
            // not the expected answer: no shows
        }
        return new ArrayList<FilterRecommendData>();
    }

    @Override
    public void requestSuccess(String jsonData) {
        fragment.dismissLoading();
        fragment.finishRefresh();
        fragment.pageIndex = 1;
        fragment.showAdapter.clearNews(shows(jsonData));
    }

    @Override
    public void requestError(VolleyError error) {
        fragment.dismissLoading();
        fragment.finishRefresh();
    }
}
