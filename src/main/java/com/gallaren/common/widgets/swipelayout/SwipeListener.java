package com.gallaren.common.widgets.swipelayout;

// Callback when swipe happens
public interface SwipeListener {
    public void onRefresh();
    public void onLoadMore();
    // Screens whose own onRefresh/onLoadMore start the swipe actions take the list's reports
    // under these names instead.
    default void updateLoadMoreEnabled() { onRefresh(); }
    default void onLoadFinished() { onLoadMore(); }
}
