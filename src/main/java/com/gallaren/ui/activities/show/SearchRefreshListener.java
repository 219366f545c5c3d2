package com.gallaren.ui.activities.show;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the results down searches again from the first page, pulling them up loads the next
 * page; before a search there is nothing to load.
 */
@SuppressWarnings("rawtypes")
class SearchRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

    private final ShowSearchActivity activity;

    SearchRefreshListener(ShowSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        if (activity.keyword == null || activity.keyword.length() == 0) {
            refreshView.onRefreshComplete();
            return;
        }
        activity.page = 1;
        activity.loadSearchResults();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (activity.keyword == null || activity.keyword.length() == 0) {
            refreshView.onRefreshComplete();
            return;
        }
        activity.page++;
        activity.loadSearchResults();
    }
}
