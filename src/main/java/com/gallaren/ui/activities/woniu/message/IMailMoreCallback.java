/*
 * Handles the answer to a request for a further page of conversations in IMailActivity. It stops
 * the pull-to-refresh spinner, parses the answer through the activity, and appends any rows to the
 * adapter. An empty page rolls back the pageIndex that IMailRefreshListener raised before asking.
 */
package com.gallaren.ui.activities.woniu.message;

import com.android.volley.VolleyError;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.models.bean.MessageIMailData;
import com.gallaren.models.bean.MessageIMailInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A further page of the conversations, after a pull up: added below; an empty page says there is no more.
 */
class IMailMoreCallback implements HttpResponseCallback {

    private final IMailActivity activity;

    IMailMoreCallback(IMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void requestSuccess(String jsonData) {
        // The spinner stops first, so it ends on every path, including a failed parse.
        activity.listView.onRefreshComplete();
        MessageIMailInfo info = activity.parseInfo(jsonData);
        if (info == null || !info.isStatus()) {
            ToastUtil.showShort(activity, "加载失败");
            return;
        }
        List<MessageIMailData> list = info.getData() != null ? info.getData() : new ArrayList<MessageIMailData>();
        if (list.isEmpty()) {
            // Dropping pageIndex back, for example from 3 to 2, lets the next pull up raise it to
            // 3 and ask for the same page again.
            activity.pageIndex--;
            ToastUtil.showShort(activity, "没有更多了");
            return;
        }
        activity.adapter.appendItems(list);
    }

    @Override
    public void requestError(VolleyError error) {
        activity.listView.onRefreshComplete();
        ToastUtil.showShort(activity, "网络异常，请稍后重试");
    }
}
