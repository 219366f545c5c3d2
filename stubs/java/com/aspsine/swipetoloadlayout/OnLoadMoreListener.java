/*
 * Stand-in for OnLoadMoreListener of Aspsine's SwipeToLoadLayout
 * (com.aspsine.swipetoloadlayout.OnLoadMoreListener), which no registry serves.
 */
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
