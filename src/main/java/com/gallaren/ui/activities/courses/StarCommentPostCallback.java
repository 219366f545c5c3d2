package com.gallaren.ui.activities.courses;

import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.logic.network.http.RequestResult;

/**
 * A comment was sent: on success the input is cleared and the list loaded again from the top, so
 * the new comment shows first. A refusal is told to the user.
 */
class StarCommentPostCallback extends RequestCallback {

    private final StarCommentActivity activity;

    StarCommentPostCallback(StarCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestFinished(RequestParams request, RequestResult result) {
        if (!result.isSuccess()) {
            ToastUtil.showShort(activity, result.getErrorMessage() != null ? result.getErrorMessage() : "评论失败");
            return;
        }
        ToastUtil.showShort(activity, "评论成功");
        activity.contentEdit.setText("");
        activity.refreshPage();
    }
}
