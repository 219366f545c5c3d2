/*
 * Handles the answer to a request for a further page of praises. The pull indicator is stopped
 * first, a failure is shown as a message, and a non-empty page is appended to the adapter. An
 * empty page rolls back the page counter that PraiseRefreshListener advanced before the request.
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
 * A further page of the praises, after a pull up: added below; an empty page says there is no more.
 */
class PraiseNextPageCallback extends RequestCallback {

    private final PraiseActivity activity;

    PraiseNextPageCallback(PraiseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestFinished(RequestParams request, RequestResult result) {
        // This runs before any branch, so the pull-up animation also stops on failure and on an
        // empty page.
        activity.refreshList.onRefreshComplete();
        if (!result.isSuccess()) {
            activity.show(result.getErrorMessage() != null ? result.getErrorMessage() : "加载失败");
            return;
        }
        Object data = result.getResponse().getData();
        // Data that is not a List counts as an empty page. A List is written back to JSON and
        // parsed again so that its elements become MessagePraiseData beans.
        List<MessagePraiseData> list = data instanceof List ? JSON.parseArray(JSON.toJSONString(data), MessagePraiseData.class) : null;
        if (list == null) {
            list = new ArrayList<MessagePraiseData>();
        }
        if (list.isEmpty()) {
            // The counter was advanced before this request, so stepping it back makes the next
            // pull up ask for the same page. For example, page 3 comes back empty, pageIndex
            // returns to 2, and the next pull requests 3 again.
            activity.pageIndex--;
            activity.show("没有更多了");
            return;
        }
        activity.adapter.addItems(list);
    }
}
