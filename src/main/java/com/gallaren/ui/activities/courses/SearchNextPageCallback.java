package com.gallaren.ui.activities.courses;

import com.alibaba.fastjson.JSON;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.logic.network.http.RequestResult;
import com.gallaren.models.bean.CourseSearchData;

import java.util.List;

/**
 * A further page of a teaching video search: appends it; an empty or failed page steps the page
 * number back so the next pull asks for it again.
 */
class SearchNextPageCallback extends RequestCallback {

    private final SearchActivity activity;

    SearchNextPageCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestFinished(RequestParams request, RequestResult result) {
        activity.resultList.onRefreshComplete();
        if (!result.isSuccess()) {
            activity.page--;
            return;
        }
        List<CourseSearchData> list = JSON.parseArray(JSON.toJSONString(result.getResponse().getData()),
                CourseSearchData.class);
        if (list.isEmpty()) {
            activity.page--;
            ToastUtil.showShort(activity, "没有更多了");
        } else {
            activity.adapter.addNews(list);
        }
    }
}
