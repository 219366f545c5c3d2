package com.gallaren.ui.activities.show;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the works down loads the first page again; pulling them up loads the next page.
 */
class TotalRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private final TotalActivity activity;

    TotalRefreshListener(TotalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.pageIndex = 1;
        activity.loadPractices();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.pageIndex++;
        activity.loadPractices();
    }
}
