package com.gallaren.ui.activities.show;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the recommended grid down loads its first page again; pulling it up loads the next page.
 */
@SuppressWarnings("rawtypes")
class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {

    private final RecommendpageActivity activity;

    RefreshListener(RecommendpageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        activity.page = 1;
        activity.loadList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        activity.page++;
        activity.loadList();
    }
}
