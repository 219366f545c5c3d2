/*
 * Handles the first page of the fans list or of a search. On failure it shows the error or a
 * fallback text. On success the parsed users replace the adapter's data and the page counter is
 * reset to 1. The count label shows this page's size, and the tip shows only when the page is
 * empty. The static parse is shared with the load-more and refresh callbacks.
 */
package com.gallaren.ui.activities.woniu;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.logic.network.http.RequestResult;
import com.gallaren.models.bean.WoniuFocusData;

import java.util.ArrayList;
import java.util.List;

/**
 * The first page of the fans (or of the search): replaces the list; the tip shows when there are none.
 */
class FansFirstPageCallback extends RequestCallback {

    private final FansActivity activity;

    FansFirstPageCallback(FansActivity activity) {
        this.activity = activity;
    }

    /** the users of the answer's Data */
    static List<WoniuFocusData> parse(RequestResult result) {
        Object data = result.getResponse().getData();
        // Data is re-serialized and parsed as WoniuFocusData only when it is a List; any other
        // shape, null included, yields an empty list, so callers never get null.
        List<WoniuFocusData> list = data instanceof List ? JSON.parseArray(JSON.toJSONString(data), WoniuFocusData.class) : null;
        return list != null ? list : new ArrayList<WoniuFocusData>();
    }

    @Override
    public void onRequestFinished(RequestParams request, RequestResult result) {
        if (!result.isSuccess()) {
            activity.show(result.getErrorMessage() != null ? result.getErrorMessage() : "加载失败");
            return;
        }
        List<WoniuFocusData> list = parse(result);
        activity.page = 1;
        activity.adapter.replaceData(list);
        activity.adapter.notifyDataSetChanged();
        activity.fansCountView.setText(String.valueOf(list.size()));
        activity.tipView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
