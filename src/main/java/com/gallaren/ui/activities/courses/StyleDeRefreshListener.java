package com.gallaren.ui.activities.courses;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling a style's videos down reloads the first page, pulling them up loads the next page. A
 * topic's videos come in one answer, so there a pull only ends.
 */
class StyleDeRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private final TeachStyleDeActivity activity;

    StyleDeRefreshListener(TeachStyleDeActivity activity) {
        this.activity = activity;
    }

    private String listUrl() {
        return "http://203.0.113.10:9880/mobileservice.svc/GetTeachVideoListByTeachType/" + activity.styleId + "/"
                + activity.androidId + "/";
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (activity.styleId == 0) {
            refreshView.onRefreshComplete();
            return;
        }
        activity.refreshVideoList(listUrl());
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (activity.styleId == 0) {
            refreshView.onRefreshComplete();
            return;
        }
        activity.pageIndex++;
        activity.loadNextPage(listUrl());
    }
}
