/*
 * Handles the first page of the followed users or of a search. The content is parsed into a
 * WoniuFocusInfo whose data list parse never leaves null. A false status shows a failure toast.
 * Otherwise the items are replaced, the page resets to 1, the result count is set and the empty
 * tip follows the list. The paging callback reuses parse, and FocusReloadCallback extends this
 * class.
 */
package com.gallaren.ui.activities.woniu;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gallaren.logic.http.request.RequestCallback;
import com.gallaren.logic.http.request.RequestResponse;
import com.gallaren.models.bean.WoniuFocusData;
import com.gallaren.models.bean.WoniuFocusInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The first page of the followed users (or of the search), a WoniuFocusInfo: replaces the list and
 * shows how many there are; the tip shows when there are none.
 */
class FocusLoadCallback implements RequestCallback {

    final FocusActivity activity;

    FocusLoadCallback(FocusActivity activity) {
        this.activity = activity;
    }

    static WoniuFocusInfo parse(RequestResponse response) {
        WoniuFocusInfo info = JSON.parseObject(response.getContent(), WoniuFocusInfo.class);
        if (info.getData() == null) {
            info.setData(new ArrayList<WoniuFocusData>());
        }
        return info;
    }

    @Override
    public void handleMessage(RequestResponse response) {
        WoniuFocusInfo info = parse(response);
        if (!info.isStatus()) {
            activity.show("加载失败");
            return;
        }
        List<WoniuFocusData> list = info.getData();
        activity.page = 1;
        activity.adapter.replaceItems(list);
        activity.adapter.notifyDataSetChanged();
        try {
            // The record count goes through its string form and trim, so " 42 " gives 42. A null
            // value becomes "null", which, like any non-numeric text, throws
            // NumberFormatException; this page's size is then used instead.
            activity.resultCount = Integer.parseInt(String.valueOf(info.getRecordCount()).trim());
        } catch (NumberFormatException e) {
            activity.resultCount = list.size();
        }
        activity.numText.setText(String.valueOf(activity.resultCount));
        activity.tipText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void handleException() {
        activity.show("网络异常，请稍后重试");
    }
}
