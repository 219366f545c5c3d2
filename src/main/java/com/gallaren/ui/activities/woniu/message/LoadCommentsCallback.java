/*
 * Handles the first page of comments for CommentActivity. It stops the spinner, parses the answer
 * with fastjson into MessageCommentInfo, resets the page counter to 1 and replaces the adapter's
 * comments. A failed status shows the server's msg when present, and a network error shows a retry
 * hint.
 */
package com.gallaren.ui.activities.woniu.message;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.models.bean.MessageCommentData;
import com.gallaren.models.bean.MessageCommentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The first page of the comments on one's works (a MessageCommentInfo): replaces the list.
 */
class LoadCommentsCallback implements HttpResponseCallback {

    private final CommentActivity activity;

    LoadCommentsCallback(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void requestSuccess(String jsonData) {
        activity.listView.onRefreshComplete();
        MessageCommentInfo info = JSON.parseObject(jsonData, MessageCommentInfo.class);
        if (info == null || !info.isStatus()) {
            // info may be null when the body is empty, so it is checked before getMsg is called.
            ToastUtil.showShort(activity, info != null && info.getMsg() != null ? info.getMsg() : "加载失败");
            return;
        }
        List<MessageCommentData> list = info.getData() != null ? info.getData() : new ArrayList<MessageCommentData>();
        // page is reset so later pull ups count on from the first page, whatever page was reached
        // before.
        activity.page = 1;
        activity.adapter.setComments(list);
    }

    @Override
    public void requestError(VolleyError error) {
        activity.listView.onRefreshComplete();
        ToastUtil.showShort(activity, "网络异常，请稍后重试");
    }
}
