package com.gallaren.ui.activities.courses;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the search results down searches again from the first page; pulling them up loads the
 * next page. Before any search there is nothing to load.
 */
class SearchPullListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private final SearchActivity activity;

    SearchPullListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (activity.adapter.getCount() == 0) {
            refreshView.onRefreshComplete();
            return;
        }
        activity.searchFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (activity.adapter.getCount() == 0) {
            refreshView.onRefreshComplete();
            return;
        }
        activity.page++;
        activity.searchNextPage();
    }
}
