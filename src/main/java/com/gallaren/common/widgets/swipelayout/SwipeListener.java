package com.gallaren.common.widgets.swipelayout;

// Callback when swipe happens
public interface SwipeListener {
    public void onRefresh();
    public void onLoadMore();
}
