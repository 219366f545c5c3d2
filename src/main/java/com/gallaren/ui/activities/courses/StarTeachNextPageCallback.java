/*
 * Handles the answer to a further-page request of the star list. StarTeachRefreshListener raises
 * the activity's page counter before calling loadNextPage, so on failure or an empty page this
 * callback lowers it again. A successful page is parsed and appended to the adapter.
 */
package com.gallaren.ui.activities.courses;

import com.alibaba.fastjson.JSON;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.logic.network.http.RequestResult;
import com.gallaren.models.bean.CourseStarTeachInfo;

import java.util.List;

/**
 * A further page of the star list: appends it; an empty or failed page steps the page number back.
 */
class StarTeachNextPageCallback extends RequestCallback {

    private final StarTeachActivity activity;

    StarTeachNextPageCallback(StarTeachActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestFinished(RequestParams request, RequestResult result) {
        // The pull-up spinner is ended first, whatever the outcome, so a failed or empty page
        // never leaves it spinning.
        activity.listView.onRefreshComplete();
        if (!result.isSuccess()) {
            activity.page--;
            return;
        }
        List<CourseStarTeachInfo> stars = JSON.parseArray(JSON.toJSONString(result.getResponse().getData()),
                CourseStarTeachInfo.class);
        if (stars.isEmpty()) {
            // This undoes the earlier increment: if page 3 comes back empty, page returns to 2,
            // and the next pull asks for page 3 again.
            activity.page--;
            ToastUtil.showShort(activity, "没有更多了");
            return;
        }
        activity.adapter.appendItems(stars);
        activity.adapter.notifyDataSetChanged();
    }
}
