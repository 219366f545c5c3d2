package com.gallaren.ui.activities.woniu;

import com.gallaren.logic.http.request.RequestResponse;

/**
 * The first page again, after a pull down or a follow change: as the first load, and the pull
 * ends.
 */
class FocusReloadCallback extends FocusLoadCallback {

    FocusReloadCallback(FocusActivity activity) {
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
