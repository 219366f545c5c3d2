/*
 * Handles the first page of system notices for SystemNoticeActivity. It stops the spinner and, on
 * failure, shows the error text or a generic one. Otherwise it turns the response data into
 * MessageSystemData rows, resets pageIndex to 1 and replaces the adapter's items.
 */
package com.gallaren.ui.activities.woniu.message;

import com.alibaba.fastjson.JSON;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.logic.network.http.RequestResult;
import com.gallaren.models.bean.MessageSystemData;

import java.util.ArrayList;
import java.util.List;

/**
 * The first page of the system notices: replaces the list.
 */
class NoticeFirstPageCallback extends RequestCallback {

    private final SystemNoticeActivity activity;

    NoticeFirstPageCallback(SystemNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestFinished(RequestParams request, RequestResult result) {
        activity.refreshList.onRefreshComplete();
        if (!result.isSuccess()) {
            activity.show(result.getErrorMessage() != null ? result.getErrorMessage() : "加载失败");
            return;
        }
        Object data = result.getResponse().getData();
        // The data is written back to JSON and parsed again to get typed rows. Anything that is
        // not a List becomes an empty list, which clears the screen.
        List<MessageSystemData> list = data instanceof List ? JSON.parseArray(JSON.toJSONString(data), MessageSystemData.class) : null;
        if (list == null) {
            list = new ArrayList<MessageSystemData>();
        }
        activity.pageIndex = 1;
        activity.adapter.setItems(list);
    }
}
