package com.gallaren.ui.activities.woniu.message;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the praises down loads the first page again; pulling up loads the next page.
 */
class PraiseRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private final PraiseActivity activity;

    PraiseRefreshListener(PraiseActivity activity) {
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
