/*
 * Handles the first page of praises for PraiseActivity. It stops the spinner and, on failure,
 * shows the error text or a generic one. Otherwise it converts the response data into
 * MessagePraiseData rows, resets pageIndex to 1 and replaces the adapter's items.
 */
package com.gallaren.ui.activities.woniu.message;

import com.alibaba.fastjson.JSON;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.logic.network.http.RequestResult;
import com.gallaren.models.bean.MessagePraiseData;

import java.util.ArrayList;
import java.util.List;

/**
 * The first page of the praises of one's works: replaces the list.
 */
class PraiseFirstPageCallback extends RequestCallback {

    private final PraiseActivity activity;

    PraiseFirstPageCallback(PraiseActivity activity) {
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
        // Round-tripping the data through JSON gives typed rows. Data that is not a List yields an
        // empty list, so the screen empties.
        List<MessagePraiseData> list = data instanceof List ? JSON.parseArray(JSON.toJSONString(data), MessagePraiseData.class) : null;
        if (list == null) {
            list = new ArrayList<MessagePraiseData>();
        }
        activity.pageIndex = 1;
        activity.adapter.setItems(list);
    }
}
