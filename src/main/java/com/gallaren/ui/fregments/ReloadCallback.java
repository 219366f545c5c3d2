package com.gallaren.ui.fregments;

import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.logic.network.http.RequestResult;

/**
 * The first page again, after a pull down or a deletion: as the first load, and the pull ends.
 */
class ReloadCallback extends FirstPageCallback2 {

    ReloadCallback(WoniuCollectFregment fragment) {
        super(fragment);
    }

    @Override
    public void onRequestFinished(RequestParams request, RequestResult result) {
        fragment.listView.onRefreshComplete();
        super.onRequestFinished(request, result);
    }
}
