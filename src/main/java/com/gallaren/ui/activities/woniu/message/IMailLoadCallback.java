/*
 * Handles the first page of IMailActivity's conversation list. It ends the pull-to-refresh and
 * parses the body with the activity's parseInfo. On a true status it resets pageIndex to 1 and
 * replaces the adapter's items. A null parse, a false status or a network error shows a toast and
 * keeps the list.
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
 * The first page of the conversations (a MessageIMailInfo): replaces the list.
 */
class IMailLoadCallback implements HttpResponseCallback {

    private final IMailActivity activity;

    IMailLoadCallback(IMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void requestSuccess(String jsonData) {
        activity.listView.onRefreshComplete();
        MessageIMailInfo info = activity.parseInfo(jsonData);
        if (info == null || !info.isStatus()) {
            ToastUtil.showShort(activity, "加载失败");
            return;
        }
        List<MessageIMailData> list = info.getData() != null ? info.getData() : new ArrayList<MessageIMailData>();
        // The page counter is reset after a fresh first page, so later pulls count on from 1.
        activity.pageIndex = 1;
        activity.adapter.setItems(list);
    }

    @Override
    public void requestError(VolleyError error) {
        activity.listView.onRefreshComplete();
        ToastUtil.showShort(activity, "网络异常，请稍后重试");
    }
}
