/*
 * Stand-in for SwipeRefreshTrigger of Aspsine's SwipeToLoadLayout
 * (com.aspsine.swipetoloadlayout.SwipeRefreshTrigger), which no registry serves: a header view is
 * told when refreshing starts.
 */
package com.aspsine.swipetoloadlayout;

public interface SwipeRefreshTrigger {
    void onRefresh();
}
