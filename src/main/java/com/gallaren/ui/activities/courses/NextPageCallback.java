/*
 * Appends a further page of the style's videos to courseAdapter and updates the count text. An
 * empty answer or a failure lowers pageIndex by one. In every case the pull is ended first.
 */
package com.gallaren.ui.activities.courses;

import com.alibaba.fastjson.JSON;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.network.request.RequestCallback;
import com.gallaren.logic.network.request.RequestManager;
import com.gallaren.models.bean.CourseSearchData;

import java.util.List;

/**
 * A further page of the style's videos: appends it; an empty or failed page steps the page number
 * back.
 */
class NextPageCallback implements RequestCallback {

    private final TeachStyleDeActivity activity;

    NextPageCallback(TeachStyleDeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(RequestManager.RequestResult result) {
        activity.listView.onRefreshComplete();
        // The data is written back to JSON text and parsed into CourseSearchData beans.
        List<CourseSearchData> videos = JSON.parseArray(JSON.toJSONString(result.data), CourseSearchData.class);
        if (videos.isEmpty()) {
            activity.pageIndex--;
            ToastUtil.showShort(activity, "没有更多了");
            return;
        }
        activity.courseAdapter.addNews(videos);
        activity.courseAdapter.notifyDataSetChanged();
        // The count is the adapter's total after appending, not a server total; for example, 20
        // listed plus 10 new shows 教学视频(30).
        activity.countText.setText("教学视频(" + activity.courseAdapter.getCount() + ")");
    }

    @Override
    public boolean onFail(RequestManager.RequestResult errorResult) {
        // The pull is ended on failure too, so the list doesn't stay in its loading state.
        activity.listView.onRefreshComplete();
        activity.pageIndex--;
        return false;
    }
}
