package com.gallaren.ui.activities.woniu;

import com.gallaren.logic.http.request.RequestResponse;

/**
 * The first page of the search again, after a pull down or a follow change; the pull ends.
 */
class FriendReloadCallback extends FriendSearchCallback {

    FriendReloadCallback(FriendActivity activity) {
        super(activity);
    }

    @Override
    public void handleMessage(RequestResponse response) {
        activity.listView.onRefreshComplete();
        super.handleMessage(response);
    }

    @Override
    public void handleException() {
        activity.listView.onRefreshComplete();
        super.handleException();
    }
}
