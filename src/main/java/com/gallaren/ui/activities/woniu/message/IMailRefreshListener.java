package com.gallaren.ui.activities.woniu.message;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the conversations down loads the first page again; pulling up loads the next page.
 */
class IMailRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private final IMailActivity activity;

    IMailRefreshListener(IMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.pageIndex++;
        activity.loadNextPage();
    }
}
