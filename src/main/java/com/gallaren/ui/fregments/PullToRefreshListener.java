package com.gallaren.ui.fregments;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the collection down loads the first page again; pulling up loads the next page.
 */
class PullToRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private final WoniuCollectFregment fragment;

    PullToRefreshListener(WoniuCollectFregment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.reloadPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.page++;
        fragment.loadPage();
    }
}
