/*
 * Handles the first page of search results and ends the pull first. On success it resets page to
 * 1, replaces the adapter's items with the parsed list, and shows the prompt view only when that
 * list is empty. On failure, only the I/O error code shows the no-network view; other errors leave
 * the screen unchanged.
 */
package com.gallaren.ui.activities.courses;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gallaren.app.Constant;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.logic.network.http.RequestResult;
import com.gallaren.models.bean.CourseSearchData;

import java.util.List;

/**
 * The first page of a teaching video search: replaces the results, or says that nothing was found;
 * with no connection the no-network view is shown.
 */
class SearchFirstPageCallback extends RequestCallback {

    private final SearchActivity activity;

    SearchFirstPageCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestFinished(RequestParams request, RequestResult result) {
        activity.resultList.onRefreshComplete();
        if (!result.isSuccess()) {
            if (result.getErrorCode() == Constant.NETWORK_REQUEST_IOEXCEPTION_CODE) {
                activity.noNetworkView.setVisibility(View.VISIBLE);
            }
            return;
        }
        List<CourseSearchData> list = JSON.parseArray(JSON.toJSONString(result.getResponse().getData()),
                CourseSearchData.class);
        // Page 1 is the base that SearchPullListener raises before asking for the next page.
        activity.page = 1;
        activity.adapter.clearNews(list);
        activity.promptView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
