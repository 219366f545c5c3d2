// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshSwipeListView, the Android-PullToRefresh
// wrapper around the SwipeMenuListView of the swipe-menu list library.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * Pull-to-refresh wrapper around a SwipeMenuListView; like PullToRefreshListView, the list's header
 * row (position 0) shows the loading row while a refresh runs.
 */
public class PullToRefreshSwipeListView extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

    private final ListLoadingRows loadingRows;

    public PullToRefreshSwipeListView(Context context) {
        super(context);
        loadingRows = new ListLoadingRows(this);
    }

    public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingRows = new ListLoadingRows(this);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeMenuListView lv = new SwipeMenuListView(context, attrs);
        lv.setId(android.R.id.list);
        return lv;
    }

    @Override
    void onRefreshing(boolean start) {
        getHeaderLayout().reset();
        getFooterLayout().reset();
        loadingRows.show(start);
        smoothScrollTo(0);
    }

    @Override
    void onReset() {
        loadingRows.hide();
        super.onReset();
    }
}
