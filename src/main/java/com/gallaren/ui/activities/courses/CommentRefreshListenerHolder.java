package com.gallaren.ui.activities.courses;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the comments down reloads the first page; pulling them up loads the next one.
 */
class CommentRefreshListenerHolder implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private final TeachCommentActivity activity;

    CommentRefreshListenerHolder(TeachCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.refreshComments();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.pageIndex++;
        activity.loadMoreComments();
    }
}
