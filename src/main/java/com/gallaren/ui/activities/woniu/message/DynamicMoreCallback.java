/*
 * Handles a further page of DynamicActivity's new-fans list, which DynamicRefreshListener requests
 * after raising pageIndex. The refresh ends first. A true status with rows appends them below the
 * existing ones. An empty page lowers pageIndex again and shows a no-more toast. A null parse, a
 * false status or a network error only shows a toast.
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
 * A further page of the new fans, after a pull up: added below; an empty page says there is no more.
 */
class DynamicMoreCallback implements RequestCallback {

    private final DynamicActivity activity;

    DynamicMoreCallback(DynamicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(RequestResponse response) {
        activity.listView.onRefreshComplete();
        MessageDynamicInfo info = JSON.parseObject(response.getContent(), MessageDynamicInfo.class);
        if (info == null || !info.isStatus()) {
            activity.show("加载失败");
            return;
        }
        List<MessageDynamicData> list = info.getData() != null ? info.getData() : new ArrayList<MessageDynamicData>();
        if (list.isEmpty()) {
            // This undoes the pull's increment. For an empty page, pageIndex goes from 2 back to
            // 1, so the next pull asks for page 2 again.
            activity.pageIndex--;
            activity.show("没有更多了");
            return;
        }
        activity.adapter.appendItems(list);
    }

    @Override
    public void handleException() {
        activity.listView.onRefreshComplete();
        activity.show("网络异常，请稍后重试");
    }
}
