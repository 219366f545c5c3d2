/*
 * Appends the next comments page, parsed by CommentLoadCallback.comments, to the adapter. The pull
 * listener raises pageIndex before the request, so an empty page or a failure lowers it again. The
 * next pull-up then asks for the same page number.
 */
package com.gallaren.ui.activities.courses;

import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.network.request.RequestCallback;
import com.gallaren.logic.network.request.RequestManager;
import com.gallaren.models.bean.CourseTeachCommentData;

import java.util.List;

/**
 * A further page of comments: appends it; an empty or failed page steps the page number back.
 */
class CommentLoadMoreCallback implements RequestCallback {

    private final TeachCommentActivity activity;

    CommentLoadMoreCallback(TeachCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(RequestManager.RequestResult result) {
        activity.commentList.onRefreshComplete();
        List<CourseTeachCommentData> comments = CommentLoadCallback.comments(result.data);
        if (comments.isEmpty()) {
            // For example, pageIndex went from 2 to 3 for this request; with no entries it returns
            // to 2.
            activity.pageIndex--;
            ToastUtil.showShort(activity, "没有更多了");
            return;
        }
        activity.adapter.appendComments(comments);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onFail(RequestManager.RequestResult errorResult) {
        activity.commentList.onRefreshComplete();
        activity.pageIndex--;
        return false;
    }
}
