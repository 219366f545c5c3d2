/*
 * Handles the server's answer to deleting one message in IMailSoleActivity. A true status removes
 * the row at the stored position through deleteItems and confirms with a toast. A false status
 * shows the server's msg or a generic failure text, and a network error shows a retry hint.
 */
package com.gallaren.ui.activities.woniu.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.http.HttpResponseCallback;

/**
 * The message was deleted: it leaves the conversation.
 */
class IMailSoleDeleteCallback implements HttpResponseCallback {

    private final IMailSoleActivity activity;
    private final int position;

    IMailSoleDeleteCallback(IMailSoleActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void requestSuccess(String jsonData) {
        JSONObject answer = JSON.parseObject(jsonData);
        if (!answer.getBooleanValue("status")) {
            ToastUtil.showShort(activity, answer.getString("msg") != null ? answer.getString("msg") : "操作失败");
            return;
        }
        // The row leaves only after the server agrees, so a failed delete keeps it on screen.
        activity.adapter.deleteItems(position);
        ToastUtil.showShort(activity, "删除成功");
    }

    @Override
    public void requestError(VolleyError error) {
        ToastUtil.showShort(activity, "网络异常，请稍后重试");
    }
}
