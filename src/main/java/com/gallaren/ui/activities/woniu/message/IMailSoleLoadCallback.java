/*
 * Handles a full load of the messages with one user in IMailSoleActivity. After stopping the
 * spinner, it parses the answer through the activity and replaces the adapter's whole list. It
 * then moves to the end of the list so the newest message is in view.
 */
package com.gallaren.ui.activities.woniu.message;

import com.android.volley.VolleyError;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.models.bean.MessageIMailSoleData;
import com.gallaren.models.bean.MessageIMailSoleInfo;

import java.util.ArrayList;

/**
 * The messages with the other user (a MessageIMailSoleInfo): replace the conversation, which shows
 * its newest message.
 */
class IMailSoleLoadCallback implements HttpResponseCallback {

    private final IMailSoleActivity activity;

    IMailSoleLoadCallback(IMailSoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void requestSuccess(String jsonData) {
        activity.listView.onRefreshComplete();
        MessageIMailSoleInfo info = activity.parseInfo(jsonData);
        if (info == null || !info.isStatus()) {
            ToastUtil.showShort(activity, "加载失败");
            return;
        }
        // A null data list becomes an empty one, so the screen clears instead of keeping the old
        // messages.
        activity.adapter.setDatas(info.getData() != null ? info.getData() : new ArrayList<MessageIMailSoleData>());
        activity.adapter.notifyDataSetChanged();
        // getCount() is passed as the selection so the list moves to its end, where the newest
        // message sits.
        activity.listView.getRefreshableView().setSelection(activity.adapter.getCount());
    }

    @Override
    public void requestError(VolleyError error) {
        activity.listView.onRefreshComplete();
        ToastUtil.showShort(activity, "网络异常，请稍后重试");
    }
}
