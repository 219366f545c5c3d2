/*
 * Serves either search screen: the chosen constructor sets one field and leaves the other null,
 * and each method branches on songSearch. The song screen's page counter is changed here before
 * requestSongs, while the show screen gets the wanted page through loadPage.
 */
package com.gallaren.ui.activities.filter;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling search results down searches again from the first page; pulling them up asks for the
 * next page. Before anything was found there is nothing to load.
 */
class SearchRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private FilterSearchActivity songSearch;
    private Filter30sSearchActivity showSearch;

    SearchRefreshListener(FilterSearchActivity activity) {
        this.songSearch = activity;
    }

    SearchRefreshListener(Filter30sSearchActivity activity) {
        this.showSearch = activity;
    }

    private boolean empty() {
        return songSearch != null ? songSearch.songs.isEmpty() : showSearch.adapter.getCount() == 0;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With no results yet, onRefreshComplete ends the pull at once and no request is sent.
        if (empty()) {
            refreshView.onRefreshComplete();
        } else if (songSearch != null) {
            songSearch.page = 1;
            songSearch.requestSongs();
        } else {
            showSearch.loadPage(1);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (empty()) {
            refreshView.onRefreshComplete();
        } else if (songSearch != null) {
            // The page goes up before the request, e.g. 2 to 3, and SongSearchCallback steps it
            // back to 2 on an empty page or a failure.
            songSearch.page++;
            songSearch.requestSongs();
        } else {
            showSearch.loadPage(showSearch.page + 1);
        }
    }
}
