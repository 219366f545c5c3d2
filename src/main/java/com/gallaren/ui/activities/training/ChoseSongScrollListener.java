package com.gallaren.ui.activities.training;

import android.widget.AbsListView;

/**
 * Keeps the song list's scroll state and its first visible row in the fragment.
 */
public class ChoseSongScrollListener implements AbsListView.OnScrollListener {

    private final ChoseSongFragment fragment;

    public ChoseSongScrollListener(ChoseSongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        fragment.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        fragment.selectedIndex = firstVisibleItem;
    }
}
