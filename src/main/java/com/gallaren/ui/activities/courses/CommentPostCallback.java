package com.gallaren.ui.activities.courses;

import com.gallaren.common.util.ToastUtil;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.network.request.RequestCallback;
import com.gallaren.logic.network.request.RequestManager;

/**
 * A comment was sent: the input is cleared and the comments loaded again from the top, and the
 * video screen is told to reload its comments when it comes back.
 */
class CommentPostCallback implements RequestCallback {

    private final TeachCommentActivity activity;

    CommentPostCallback(TeachCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(RequestManager.RequestResult result) {
        ToastUtil.showShort(activity, "评论成功");
        activity.commentInput.setText("");
        UserSession.setNeedsRefresh(true);
        activity.refreshComments();
    }

    @Override
    public boolean onFail(RequestManager.RequestResult errorResult) {
        return false;
    }
}
