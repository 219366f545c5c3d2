/*
 * Handles a further page of fans after a pull up. The pull indicator is ended first, so it stops
 * in every case. Then the parsed users are appended, and the count label is set to the size of the
 * activity's whole fans list.
 */
package com.gallaren.ui.activities.woniu;

import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.logic.network.http.RequestResult;
import com.gallaren.models.bean.WoniuFocusData;

import java.util.List;

/**
 * A further page of the fans, after a pull up: added below; an empty page says there is no more.
 */
class FansLoadMoreCallback extends RequestCallback {

    private final FansActivity activity;

    FansLoadMoreCallback(FansActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestFinished(RequestParams request, RequestResult result) {
        activity.listView.onRefreshComplete();
        // A failed result gives null and an empty page gives an empty list; the difference picks
        // the message below.
        List<WoniuFocusData> list = result.isSuccess() ? FansFirstPageCallback.parse(result) : null;
        if (list == null || list.isEmpty()) {
            // FansRefreshListener raised the page before the request, so it is stepped back here
            // and a later pull asks for the same page again. For example, page 3 requested and
            // empty: page returns to 2.
            activity.page--;
            activity.show(list == null ? "加载失败" : "没有更多了");
            return;
        }
        activity.adapter.appendData(list);
        activity.adapter.notifyDataSetChanged();
        activity.fansCountView.setText(String.valueOf(activity.fans.size()));
    }
}
