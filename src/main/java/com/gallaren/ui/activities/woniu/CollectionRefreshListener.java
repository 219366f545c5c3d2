package com.gallaren.ui.activities.woniu;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the collection down loads the first page again; pulling up loads the next page.
 */
class CollectionRefreshListener implements PullToRefreshBase.OnRefreshListener2<SwipeMenuListView> {

    private final CollectionActivity activity;

    CollectionRefreshListener(CollectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        activity.requestRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        activity.page++;
        activity.requestNextPage();
    }
}
