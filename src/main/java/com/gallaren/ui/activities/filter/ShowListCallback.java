/*
 * Fills the show search results from one page of the server's reply. The page asked for is fixed
 * at construction and decides whether the adapter's items are replaced or extended. The activity's
 * page field moves on page 1 or when a later page arrives with shows, so the next pull-up asks for
 * the right page.
 */
package com.gallaren.ui.activities.filter;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.models.bean.FilterRecommendData;
import com.gallaren.models.bean.FilterRecommendInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of found shows: page 1 replaces the results (or says nothing was found), a later page is
 * added after them; the page number follows the pages received.
 */
class ShowListCallback implements HttpResponseCallback {

    private final Filter30sSearchActivity activity;
    private final int pageNum;

    ShowListCallback(Filter30sSearchActivity activity, int pageNum) {
        this.activity = activity;
        this.pageNum = pageNum;
    }

    @Override
    public void requestSuccess(String jsonData) {
        // The pull indicator is ended first, on every outcome, including a reply that fails to
        // parse.
        activity.resultList.onRefreshComplete();
        List<FilterRecommendData> shows = new ArrayList<FilterRecommendData>();
        try {
            FilterRecommendInfo info = JSON.parseObject(jsonData, FilterRecommendInfo.class);
            if (info != null && info.getData() != null) {
                shows = info.getData();
            }
        } catch (RuntimeException e) {
            // not the expected answer: nothing found
        }
        if (pageNum == 1) {
            activity.page = 1;
            activity.adapter.setItems(shows);
            if (shows.isEmpty()) {
                ToastUtil.showShort(activity, "没有找到相关作品");
            }
        } else if (shows.isEmpty()) {
            ToastUtil.showShort(activity, "没有更多了");
        } else {
            activity.page = pageNum;
            activity.adapter.addItems(shows);
        }
    }

    @Override
    public void requestError(VolleyError error) {
        activity.resultList.onRefreshComplete();
        ToastUtil.showShort(activity, "网络连接失败，请检查网络！");
    }
}
