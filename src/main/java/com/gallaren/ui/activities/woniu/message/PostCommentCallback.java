/*
 * Handles the answer to posting a reply in CommentActivity. On a true status it confirms, clears
 * commentEdit, hides the keyboard and hides the input layout. Otherwise it shows the server's msg
 * or a generic failure text. The comment list is not reloaded here.
 */
package com.gallaren.ui.activities.woniu.message;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.http.HttpResponseCallback;

/**
 * The reply was posted: the reply field empties and closes.
 */
class PostCommentCallback implements HttpResponseCallback {

    private final CommentActivity activity;

    PostCommentCallback(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void requestSuccess(String jsonData) {
        JSONObject answer = JSON.parseObject(jsonData);
        if (answer.getBooleanValue("status")) {
            ToastUtil.showShort(activity, "回复成功");
            // Clearing happens only on success, so a failed reply keeps its text for another try.
            activity.commentEdit.setText("");
            CommentActivity.hideKeyboard(activity);
            activity.inputLayout.setVisibility(View.GONE);
        } else {
            ToastUtil.showShort(activity, answer.getString("msg") != null ? answer.getString("msg") : "回复失败");
        }
    }

    @Override
    public void requestError(VolleyError error) {
        ToastUtil.showShort(activity, "网络异常，请稍后重试");
    }
}
