/*
 * Appends a further page of the star's teaching videos and updates the count text.
 * StarDetailsPullListener raises page before the request, so a failure or an empty answer lowers
 * it again. The next pull-up then repeats that page.
 */
package com.gallaren.ui.activities.courses;

import com.alibaba.fastjson.JSON;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.logic.network.http.RequestResult;
import com.gallaren.models.bean.CourseSearchData;

import java.util.List;

/**
 * A further page of the star's teaching videos: appends it; an empty or failed page steps the page
 * number back.
 */
class StarDetailsNextPageCallback extends RequestCallback {

    private final StarDetailsActivity activity;

    StarDetailsNextPageCallback(StarDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestFinished(RequestParams request, RequestResult result) {
        // The pull ends before the success check, so a failure also stops the loading state.
        activity.listView.onRefreshComplete();
        if (!result.isSuccess()) {
            activity.page--;
            return;
        }
        List<CourseSearchData> list = JSON.parseArray(JSON.toJSONString(result.getResponse().getData()),
                CourseSearchData.class);
        if (list.isEmpty()) {
            activity.page--;
            ToastUtil.showShort(activity, "没有更多了");
            return;
        }
        activity.adapter.addNews(list);
        activity.adapter.notifyDataSetChanged();
        // Shows the adapter's total after appending; for example, 10 listed plus 10 new gives
        // 教学视频(20).
        activity.numView.setText("教学视频(" + activity.adapter.getCount() + ")");
    }
}
