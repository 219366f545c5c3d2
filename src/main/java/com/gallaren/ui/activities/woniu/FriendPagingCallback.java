package com.gallaren.ui.activities.woniu;

import com.gallaren.logic.http.request.RequestCallback;
import com.gallaren.logic.http.request.RequestResponse;
import com.gallaren.models.bean.WoniuFocusData;

import java.util.List;

/**
 * A further page of the found users, after a pull up: added below; an empty page says there is
 * no more.
 */
class FriendPagingCallback implements RequestCallback {

    private final FriendActivity activity;

    FriendPagingCallback(FriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(RequestResponse response) {
        activity.listView.onRefreshComplete();
        List<WoniuFocusData> list = FriendSearchCallback.parse(response);
        if (list == null || list.isEmpty()) {
            activity.page--;
            activity.show("没有更多了");
            return;
        }
        activity.adapter.appendItems(list);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void handleException() {
        activity.listView.onRefreshComplete();
        activity.page--;
        activity.show("网络异常，请稍后重试");
    }
}
