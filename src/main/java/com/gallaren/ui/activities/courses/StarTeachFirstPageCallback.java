/*
 * Handles the first page of the star list and ends the pull first. On success it resets page to 1
 * and replaces the adapter's items with the parsed CourseStarTeachInfo list. On failure, the
 * no-network view is shown only for the I/O error code; other failures leave the list as it was.
 */
package com.gallaren.ui.activities.courses;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gallaren.app.Constant;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.logic.network.http.RequestResult;
import com.gallaren.models.bean.CourseStarTeachInfo;

import java.util.List;

/**
 * The first page of the star list (also the answer to a pulled-down refresh): replaces the list;
 * with no connection the no-network view is shown.
 */
class StarTeachFirstPageCallback extends RequestCallback {

    private final StarTeachActivity activity;

    StarTeachFirstPageCallback(StarTeachActivity activity) {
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
        // The answer's data is written to JSON text and parsed again into beans.
        List<CourseStarTeachInfo> stars = JSON.parseArray(JSON.toJSONString(result.getResponse().getData()),
                CourseStarTeachInfo.class);
        // Setting page to 1 marks the list as holding only the first page.
        activity.page = 1;
        activity.adapter.setItems(stars);
        activity.adapter.notifyDataSetChanged();
    }
}
