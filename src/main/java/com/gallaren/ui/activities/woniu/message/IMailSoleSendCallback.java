/*
 * Handles the answer to sending a message in IMailSoleActivity. On a true status it clears the
 * input field and reloads the whole conversation, so the sent message appears as the server
 * returns it. Otherwise it shows the server's msg or a generic failure text.
 */
package com.gallaren.ui.activities.woniu.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.http.HttpResponseCallback;

/**
 * The message was sent: the field empties and the conversation loads again with it.
 */
class IMailSoleSendCallback implements HttpResponseCallback {

    private final IMailSoleActivity activity;

    IMailSoleSendCallback(IMailSoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void requestSuccess(String jsonData) {
        JSONObject answer = JSON.parseObject(jsonData);
        if (answer.getBooleanValue("status")) {
            // The field clears only on success, so a failed send keeps the typed text for another
            // try.
            activity.inputEdit.setText("");
            activity.loadMessages();
        } else {
            ToastUtil.showShort(activity, answer.getString("msg") != null ? answer.getString("msg") : "发送失败");
        }
    }

    @Override
    public void requestError(VolleyError error) {
        ToastUtil.showShort(activity, "网络异常，请稍后重试");
    }
}
