/*
 * Handles the answer to a registration code request from RegisterActivity. A true "status" shows a
 * message, disables the code button and starts the activity's CountdownThread. Otherwise it shows
 * the server's "msg", or a fixed failure text.
 */
package com.gallaren.ui.activities.woniu;

import com.alibaba.fastjson.JSONObject;
import com.gallaren.logic.net.http.HttpResponse;
import com.gallaren.logic.net.http.RequestCallback;

/**
 * The registration code was sent: the button counts down before a new code may be asked for.
 */
class VerifyCodeCallback extends RequestCallback {

    private final RegisterActivity activity;

    VerifyCodeCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(HttpResponse response) {
        JSONObject answer = (JSONObject) response.json();
        if (answer != null && answer.getBooleanValue("status")) {
            activity.show("验证码已发送");
            // The button is disabled before the countdown starts. CountdownThread is an inner
            // class of the activity, which is why it is created with activity.new.
            activity.verifyCodeButton.setEnabled(false);
            activity.new CountdownThread().start();
        } else {
            activity.show(answer != null && answer.getString("msg") != null ? answer.getString("msg") : "验证码发送失败");
        }
    }

    @Override
    public void onError(HttpResponse response) {
        activity.show("网络异常，请稍后再试");
    }
}
