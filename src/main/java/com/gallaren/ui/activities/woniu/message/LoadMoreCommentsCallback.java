/*
 * Handles a further page of comments for CommentActivity. After the spinner stops, the answer is
 * parsed into MessageCommentInfo and its rows are appended through addComments. A missing or empty
 * data list means the end: page moves back by one and a no-more toast appears. Failures show the
 * server's msg or a generic text.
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
 * A further page of the comments, after a pull up: added below; an empty page says there is no more.
 */
class LoadMoreCommentsCallback implements HttpResponseCallback {

    private final CommentActivity activity;

    LoadMoreCommentsCallback(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void requestSuccess(String jsonData) {
        activity.listView.onRefreshComplete();
        MessageCommentInfo info = JSON.parseObject(jsonData, MessageCommentInfo.class);
        if (info == null || !info.isStatus()) {
            ToastUtil.showShort(activity, info != null && info.getMsg() != null ? info.getMsg() : "加载失败");
            return;
        }
        List<MessageCommentData> list = info.getData() != null ? info.getData() : new ArrayList<MessageCommentData>();
        if (list.isEmpty()) {
            // page drops by one, for example from 4 to 3. If it was raised for this request, it
            // again names the last page that had comments.
            activity.page--;
            ToastUtil.showShort(activity, "没有更多了");
            return;
        }
        activity.adapter.addComments(list);
    }

    @Override
    public void requestError(VolleyError error) {
        activity.listView.onRefreshComplete();
        ToastUtil.showShort(activity, "网络异常，请稍后重试");
    }
}
