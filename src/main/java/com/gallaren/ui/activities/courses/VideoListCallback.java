/*
 * Answers the first-page request of a style's teaching videos, also used for a pull-down refresh.
 * It resets the activity's page index to firstPage, so the pages StyleDeRefreshListener counts on
 * pull-up start over. It then swaps the adapter's rows for the new ones.
 */
package com.gallaren.ui.activities.courses;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gallaren.app.Constant;
import com.gallaren.logic.network.request.RequestCallback;
import com.gallaren.logic.network.request.RequestManager;
import com.gallaren.models.bean.CourseSearchData;

import java.util.List;

/**
 * The first page of the style's teaching videos (also the answer to a pulled-down refresh):
 * replaces the list and shows how many are listed.
 */
class VideoListCallback implements RequestCallback {

    final TeachStyleDeActivity activity;

    VideoListCallback(TeachStyleDeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(RequestManager.RequestResult result) {
        activity.listView.onRefreshComplete();
        List<CourseSearchData> videos = JSON.parseArray(JSON.toJSONString(result.data), CourseSearchData.class);
        // After a refresh that follows several pull-ups, say with pageIndex at 4, this brings
        // pageIndex back to firstPage. The next pull-up then asks for firstPage + 1 rather than 5.
        activity.pageIndex = activity.firstPage;
        activity.courseAdapter.clearNews(videos);
        activity.courseAdapter.notifyDataSetChanged();
        activity.countText.setText("教学视频(" + activity.courseAdapter.getCount() + ")");
    }

    @Override
    public boolean onFail(RequestManager.RequestResult errorResult) {
        activity.listView.onRefreshComplete();
        if (errorResult.errorCode == Constant.NETWORK_REQUEST_IOEXCEPTION_CODE) {
            activity.noNetworkView.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }
}
