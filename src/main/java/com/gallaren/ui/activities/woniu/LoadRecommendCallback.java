/*
 * Fills the recommendation grid from a FocusRecommendInfo answer; a missing answer, a false status
 * or a network error only shows a message.
 */
package com.gallaren.ui.activities.woniu;

import com.alibaba.fastjson.JSON;
import com.gallaren.logic.net.http.HttpResponse;
import com.gallaren.logic.net.http.RequestCallback;
import com.gallaren.models.bean.FocusRecommendData;
import com.gallaren.models.bean.FocusRecommendInfo;

import java.util.ArrayList;

/**
 * The recommended users (a FocusRecommendInfo): replace the grid, with none chosen yet.
 */
class LoadRecommendCallback extends RequestCallback {

    private final FocusRecommendActivity activity;

    LoadRecommendCallback(FocusRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(HttpResponse response) {
        FocusRecommendInfo info = JSON.parseObject(response.getContent(), FocusRecommendInfo.class);
        if (info == null || !info.isStatus()) {
            activity.show("推荐用户加载失败");
            return;
        }
        // Cleared together with the items, so the new grid starts with nothing chosen.
        activity.selectedIds.clear();
        // A null Data becomes an empty list, which empties the grid instead of passing null to the
        // adapter.
        activity.adapter.replaceItems(info.getData() != null ? info.getData() : new ArrayList<FocusRecommendData>());
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(HttpResponse response) {
        activity.show("网络异常，请稍后重试");
    }
}
