package com.gallaren.ui.activities.filter;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the song list down loads its first page again; pulling it up loads the next page.
 */
class SongListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private final FilterListFragment fragment;

    SongListRefreshListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadPage(fragment.page + 1);
    }
}
