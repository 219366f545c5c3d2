/*
 * Appends a further page of comments to the StarCommentActivity adapter and shows the new count.
 * StarCommentPullListener raises page before asking, so a failure or an empty page lowers it
 * again. The next pull-up then asks for the same page.
 */
package com.gallaren.ui.activities.courses;

import com.alibaba.fastjson.JSON;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.logic.network.http.RequestResult;
import com.gallaren.models.bean.CourseStarComData;

import java.util.List;

/**
 * A further page of comments: appends it; an empty or failed page steps the page number back.
 */
class StarCommentNextPageCallback extends RequestCallback {

    private final StarCommentActivity activity;

    StarCommentNextPageCallback(StarCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestFinished(RequestParams request, RequestResult result) {
        // The pull ends before the success check, so failures also stop the loading state.
        activity.listView.onRefreshComplete();
        if (!result.isSuccess()) {
            activity.page--;
            return;
        }
        List<CourseStarComData> list = JSON.parseArray(JSON.toJSONString(result.getResponse().getData()),
                CourseStarComData.class);
        if (list.isEmpty()) {
            activity.page--;
            ToastUtil.showShort(activity, "没有更多了");
            return;
        }
        activity.adapter.addNews(list);
        activity.adapter.notifyDataSetChanged();
        // The count is the adapter's total after appending, not a server total; for example, 10
        // plus 7 new shows 评论(17).
        activity.countView.setText("评论(" + activity.adapter.getCount() + ")");
    }
}
