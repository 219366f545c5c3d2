package com.gallaren.ui.activities.woniu.message;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the comments down loads the first page again; pulling up loads the next page.
 */
class CommentRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private final CommentActivity activity;

    CommentRefreshListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadComments();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.page++;
        activity.loadMoreComments();
    }
}
