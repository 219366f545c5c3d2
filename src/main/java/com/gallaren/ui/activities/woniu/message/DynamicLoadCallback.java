/*
 * Handles the first page of DynamicActivity's new-fans list. It ends the pull-to-refresh and
 * parses the body as a MessageDynamicInfo. On a true status it resets pageIndex to 1 and replaces
 * the adapter's items. A null parse, a false status or a network error shows a toast and leaves
 * the list as it was.
 */
package com.gallaren.ui.activities.woniu.message;

import com.alibaba.fastjson.JSON;
import com.gallaren.logic.http.request.RequestCallback;
import com.gallaren.logic.http.request.RequestResponse;
import com.gallaren.models.bean.MessageDynamicData;
import com.gallaren.models.bean.MessageDynamicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The first page of the new fans (a MessageDynamicInfo): replaces the list.
 */
class DynamicLoadCallback implements RequestCallback {

    private final DynamicActivity activity;

    DynamicLoadCallback(DynamicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(RequestResponse response) {
        // The refresh ends before parsing, so a failed status also takes the spinner down.
        activity.listView.onRefreshComplete();
        MessageDynamicInfo info = JSON.parseObject(response.getContent(), MessageDynamicInfo.class);
        if (info == null || !info.isStatus()) {
            activity.show("加载失败");
            return;
        }
        // A null Data becomes an empty list, which clears the old rows.
        List<MessageDynamicData> list = info.getData() != null ? info.getData() : new ArrayList<MessageDynamicData>();
        activity.pageIndex = 1;
        activity.adapter.setItems(list);
    }

    @Override
    public void handleException() {
        activity.listView.onRefreshComplete();
        activity.show("网络异常，请稍后重试");
    }
}
