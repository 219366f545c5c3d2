/*
 * Stand-in for SwipeLoadMoreTrigger of Aspsine's SwipeToLoadLayout
 * (com.aspsine.swipetoloadlayout.SwipeLoadMoreTrigger), which no registry serves: a footer view
 * is told when loading more starts.
 */
package com.aspsine.swipetoloadlayout;

public interface SwipeLoadMoreTrigger {
    void onLoadMore();
}
