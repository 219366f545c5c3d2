/*
 * Handles the answer to sending a code for a forgotten password. On status true it confirms with a
 * toast, disables the send button and starts the activity's countdown thread. Otherwise it shows
 * the server's "msg" or a fallback.
 */
package com.gallaren.ui.activities.woniu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallaren.logic.http.request.RequestCallback;
import com.gallaren.logic.http.request.RequestResponse;

/**
 * The code for a forgotten password was sent: the button counts down.
 */
class ForgetSendCodeCallback implements RequestCallback {

    private final ForgetPwdActivity activity;

    ForgetSendCodeCallback(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(RequestResponse response) {
        JSONObject answer = JSON.parseObject(response.getContent());
        if (answer.getBooleanValue("status")) {
            activity.show("验证码已发送");
            // The button is disabled here so that a second tap cannot ask for another code while
            // the countdown starts.
            activity.sendCodeView.setEnabled(false);
            activity.new CountdownThread().start();
        } else {
            activity.show(answer.getString("msg") != null ? answer.getString("msg") : "验证码发送失败");
        }
    }

    @Override
    public void handleException() {
        activity.show("网络异常，请稍后再试");
    }
}
