/*
 * Handles the answer to deleting the comment at a given position in CommentActivity. A true
 * "status" removes that row from the adapter and shows a success toast. Otherwise a toast shows
 * the server's "msg", or a fixed failure text. Network errors only show a toast.
 */
package com.gallaren.ui.activities.woniu.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.http.HttpResponseCallback;

/**
 * The comment was deleted: it leaves the list.
 */
class DeleteCommentCallback implements HttpResponseCallback {

    private final CommentActivity activity;
    /**
     * The adapter index is taken when the delete is asked for, and the row at this index is
     * removed when the answer arrives.
     */
    private final int position;

    DeleteCommentCallback(CommentActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void requestSuccess(String jsonData) {
        JSONObject answer = JSON.parseObject(jsonData);
        if (answer.getBooleanValue("status")) {
            activity.adapter.removeComment(position);
            ToastUtil.showShort(activity, "删除成功");
        } else {
            ToastUtil.showShort(activity, answer.getString("msg") != null ? answer.getString("msg") : "删除失败");
        }
    }

    @Override
    public void requestError(VolleyError error) {
        ToastUtil.showShort(activity, "网络异常，请稍后重试");
    }
}
