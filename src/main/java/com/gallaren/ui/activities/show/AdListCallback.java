package com.gallaren.ui.activities.show;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the top list down loads its first page again; pulling it up loads the next page.
 */
@SuppressWarnings("rawtypes")
class AdListCallback implements PullToRefreshBase.OnRefreshListener2 {

    private final Top100Activity activity;

    AdListCallback(Top100Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        activity.page = 1;
        activity.loadTop100();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        activity.page++;
        activity.loadTop100();
    }
}
