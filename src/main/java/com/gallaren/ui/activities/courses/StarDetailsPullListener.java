package com.gallaren.ui.activities.courses;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the star's videos down reloads the first page; pulling them up loads the next one.
 */
class StarDetailsPullListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private final StarDetailsActivity activity;

    StarDetailsPullListener(StarDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.refreshTeachList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.page++;
        activity.loadNextTeachPage();
    }
}
