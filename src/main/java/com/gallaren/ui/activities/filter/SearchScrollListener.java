package com.gallaren.ui.activities.filter;

import android.widget.AbsListView;

/**
 * When the results stop scrolling, the rows now on screen get the right play or pause mark.
 */
class SearchScrollListener implements AbsListView.OnScrollListener {

    private final Filter30sSearchActivity activity;

    SearchScrollListener(Filter30sSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && activity.currentShowId.length() > 0) {
            activity.updatePlayIcons(activity.currentShowId);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
