package com.gallaren.ui.activities.courses;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the comments down reloads the first page; pulling them up loads the next one.
 */
class StarCommentPullListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private final StarCommentActivity activity;

    StarCommentPullListener(StarCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.refreshPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.page++;
        activity.loadNextPage();
    }
}
