/*
 * Handles the first page of fans when it is loaded again after a pull down. The pull indicator is
 * ended first, so it also stops on failure. After that come the same steps as the first load: the
 * page resets to 1, the data is replaced, the page's size is shown as the count, and the tip shows
 * when the page is empty.
 */
package com.gallaren.ui.activities.woniu;

import android.view.View;

import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.logic.network.http.RequestResult;
import com.gallaren.models.bean.WoniuFocusData;

import java.util.List;

/**
 * The first page again, after a pull down: replaces the list.
 */
class FansRefreshCallback extends RequestCallback {

    private final FansActivity activity;

    FansRefreshCallback(FansActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestFinished(RequestParams request, RequestResult result) {
        activity.listView.onRefreshComplete();
        if (!result.isSuccess()) {
            activity.show(result.getErrorMessage() != null ? result.getErrorMessage() : "刷新失败");
            return;
        }
        List<WoniuFocusData> list = FansFirstPageCallback.parse(result);
        // Back at 1, the next pull up, which raises the counter first, asks for page 2.
        activity.page = 1;
        activity.adapter.replaceData(list);
        activity.adapter.notifyDataSetChanged();
        activity.fansCountView.setText(String.valueOf(list.size()));
        activity.tipView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
