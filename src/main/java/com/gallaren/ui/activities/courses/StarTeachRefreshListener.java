package com.gallaren.ui.activities.courses;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the star list down reloads the first page; pulling it up loads the next one.
 */
class StarTeachRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private final StarTeachActivity activity;

    StarTeachRefreshListener(StarTeachActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.refreshPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.page++;
        activity.loadNextPage();
    }
}
