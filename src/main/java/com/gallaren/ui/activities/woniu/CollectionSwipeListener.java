package com.gallaren.ui.activities.woniu;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * While a row is swiped the list does not refresh by pulling; afterwards it does again.
 */
class CollectionSwipeListener implements SwipeMenuListView.OnSwipeListener {

    private final CollectionActivity activity;

    CollectionSwipeListener(CollectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwipeStart(int position) {
        activity.listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void onSwipeEnd(int position) {
        activity.listView.setMode(PullToRefreshBase.Mode.BOTH);
    }
}
