package com.gallaren.ui.activities.show;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the stars down loads the first page again; pulling them up loads the next page.
 */
class VipRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private final VipMoreActivity activity;

    VipRefreshListener(VipMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.pageIndex = 1;
        activity.loadVips();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.pageIndex++;
        activity.loadVips();
    }
}
