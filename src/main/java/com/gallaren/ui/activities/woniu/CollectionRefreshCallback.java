package com.gallaren.ui.activities.woniu;

import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.logic.network.http.RequestResult;

/**
 * The first page again, after a pull down: as the first load, and the pull ends.
 */
class CollectionRefreshCallback extends CollectionFirstPageCallback {

    CollectionRefreshCallback(CollectionActivity activity) {
        super(activity);
    }

    @Override
    public void onRequestFinished(RequestParams request, RequestResult result) {
        activity.listView.onRefreshComplete();
        super.onRequestFinished(request, result);
    }
}
