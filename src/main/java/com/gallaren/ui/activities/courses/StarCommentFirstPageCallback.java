package com.gallaren.ui.activities.courses;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gallaren.app.Constant;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.logic.network.http.RequestResult;
import com.gallaren.models.bean.CourseStarComData;

import java.util.List;

/**
 * The first page of a star's (or style's) comments: replaces the list and shows how many are
 * listed; with no connection the no-network view is shown. A refresh ends the same way.
 */
class StarCommentFirstPageCallback extends RequestCallback {

    private final StarCommentActivity activity;

    StarCommentFirstPageCallback(StarCommentActivity activity) {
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
        List<CourseStarComData> list = JSON.parseArray(JSON.toJSONString(result.getResponse().getData()),
                CourseStarComData.class);
        activity.page = 1;
        activity.adapter.clearNews(list);
        activity.adapter.notifyDataSetChanged();
        activity.countView.setText("评论(" + activity.adapter.getCount() + ")");
    }
}
