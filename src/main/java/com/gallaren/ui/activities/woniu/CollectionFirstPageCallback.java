/*
 * Handles the answer for the first page of the collection. A failure shows the error and leaves
 * the list and page alone. A success resets page to 1, replaces the adapter's data and shows the
 * tip only when the list is empty. parse is shared with CollectionLoadMoreCallback, so both pages
 * read Data the same way.
 */
package com.gallaren.ui.activities.woniu;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.logic.network.http.RequestResult;
import com.gallaren.models.bean.WoniuCollectionData;

import java.util.ArrayList;
import java.util.List;

/**
 * The first page of the collection: replaces the list; the tip shows when it is empty.
 */
class CollectionFirstPageCallback extends RequestCallback {

    final CollectionActivity activity;

    CollectionFirstPageCallback(CollectionActivity activity) {
        this.activity = activity;
    }

    /** the collected items of the answer's Data */
    static List<WoniuCollectionData> parse(RequestResult result) {
        Object data = result.getResponse().getData();
        // Data that is not a List, including a missing Data, yields an empty list rather than
        // null. This shows the tip on the first page and "no more" on later pages.
        List<WoniuCollectionData> list = data instanceof List
                ? JSON.parseArray(JSON.toJSONString(data), WoniuCollectionData.class) : null;
        return list != null ? list : new ArrayList<WoniuCollectionData>();
    }

    @Override
    public void onRequestFinished(RequestParams request, RequestResult result) {
        if (!result.isSuccess()) {
            activity.show(result.getErrorMessage() != null ? result.getErrorMessage() : "加载失败");
            return;
        }
        List<WoniuCollectionData> list = parse(result);
        // Reset here so that later pull-ups count on from page 1.
        activity.page = 1;
        activity.adapter.replaceData(list);
        activity.adapter.notifyDataSetChanged();
        activity.tipView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
