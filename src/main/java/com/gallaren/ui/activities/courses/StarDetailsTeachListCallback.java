/*
 * Handles the first page of the star's teaching videos; StarDetailsRefreshCallback inherits this
 * for a pull-down. On success it resets page to 1, replaces the adapter's items and shows their
 * number. On the I/O error code it shows the no-network view; other failures only end the pull.
 */
package com.gallaren.ui.activities.courses;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gallaren.app.Constant;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.logic.network.http.RequestResult;
import com.gallaren.models.bean.CourseSearchData;

import java.util.List;

/**
 * The first page of the star's teaching videos (also the answer to a pulled-down refresh): replaces
 * the list and shows how many are listed.
 */
class StarDetailsTeachListCallback extends RequestCallback {

    private final StarDetailsActivity activity;

    StarDetailsTeachListCallback(StarDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestFinished(RequestParams request, RequestResult result) {
        activity.listView.onRefreshComplete();
        if (!result.isSuccess()) {
            if (result.getErrorCode() == Constant.NETWORK_REQUEST_IOEXCEPTION_CODE) {
                activity.noNetworkView.setVisibility(View.VISIBLE);
            }
            return;
        }
        List<CourseSearchData> list = JSON.parseArray(JSON.toJSONString(result.getResponse().getData()),
                CourseSearchData.class);
        // Resetting page to 1 makes a later pull-up in StarDetailsPullListener ask for page 2.
        activity.page = 1;
        activity.adapter.clearNews(list);
        activity.adapter.notifyDataSetChanged();
        // The number counts the items listed, not a server total; for example, a first page of 10
        // shows 教学视频(10).
        activity.numView.setText("教学视频(" + activity.adapter.getCount() + ")");
    }
}
