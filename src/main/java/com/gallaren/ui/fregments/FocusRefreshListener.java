package com.gallaren.ui.fregments;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the followed users down loads the first page again; pulling up loads the next page.
 */
class FocusRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private final WoniuFocusFragment fragment;

    FocusRefreshListener(WoniuFocusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.requestFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.currentPage++;
        fragment.requestNextPage();
    }
}
