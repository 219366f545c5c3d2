/*
 * Stand-in for OnRefreshListener of Aspsine's SwipeToLoadLayout
 * (com.aspsine.swipetoloadlayout.OnRefreshListener), which no registry serves.
 */
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
