/*
 * Handles the answer to a practice-works page request. On success the parsed page is merged into
 * the activity's list by ShowListPages.put; on error the page number is stepped back.
 */
package com.gallaren.ui.activities.show;

import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.net.http.HttpResponse;
import com.gallaren.logic.net.http.RequestCallback;

/**
 * A page of the practice works: kept as listInfo and put into the list.
 */
class TotalListCallback extends RequestCallback {

    private final TotalActivity activity;

    TotalListCallback(TotalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(HttpResponse response) {
        activity.listView.onRefreshComplete();
        activity.listInfo = ShowListPages.read(response.getContent());
        if (!ShowListPages.put(activity.list, activity.listInfo, activity.pageIndex)) {
            // ShowListPages.put reported nothing to add, so pageIndex steps back and the next
            // pull-up asks for the same page again.
            activity.pageIndex--;
            ToastUtil.showShort(activity, "没有更多了");
        }
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(HttpResponse response) {
        activity.listView.onRefreshComplete();
        // pageIndex is never stepped below 1, so a failed first load stays at page 1.
        if (activity.pageIndex > 1) {
            activity.pageIndex--;
        }
    }
}
