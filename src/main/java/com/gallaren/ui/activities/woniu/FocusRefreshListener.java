package com.gallaren.ui.activities.woniu;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the followed users down loads the first page again; pulling up loads the next page.
 */
class FocusRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private final FocusActivity activity;

    FocusRefreshListener(FocusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.reloadFocusList(activity.searchKeyword);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.page++;
        activity.loadFocusPage(activity.searchKeyword);
    }
}
