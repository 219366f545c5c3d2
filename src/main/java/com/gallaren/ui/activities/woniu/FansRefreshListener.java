package com.gallaren.ui.activities.woniu;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the fans down loads the first page again; pulling up loads the next page.
 */
class FansRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private final FansActivity activity;

    FansRefreshListener(FansActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.requestRefresh(activity.keyword);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.page++;
        activity.requestNextPage(activity.keyword);
    }
}
