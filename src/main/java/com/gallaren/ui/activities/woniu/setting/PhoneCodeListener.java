/*
 * Handles the answer to a request for a phone verification code. A true status confirms with a
 * toast, disables the send button and starts the activity's CountdownThread. A false status shows
 * the server's msg or a fallback, and a failed request shows a network message.
 */
package com.gallaren.ui.activities.woniu.setting;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.http.HttpResponseCallback;

/**
 * The code was sent to the phone number: the button counts down before a new one may be asked for.
 */
class PhoneCodeListener implements HttpResponseCallback {

    private final UpdatePhoneActivity activity;

    PhoneCodeListener(UpdatePhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void requestSuccess(String jsonData) {
        JSONObject answer = JSON.parseObject(jsonData);
        if (answer.getBooleanValue("status")) {
            ToastUtil.showShort(activity, "验证码已发送");
            // The button is disabled before the countdown thread starts, so a second tap cannot
            // request another code in the meantime.
            activity.sendCodeButton.setEnabled(false);
            // The thread is an inner class of UpdatePhoneActivity, so it is created through this
            // activity instance.
            activity.new CountdownThread().start();
        } else {
            ToastUtil.showShort(activity, answer.getString("msg") != null ? answer.getString("msg") : "验证码发送失败");
        }
    }

    @Override
    public void requestError(VolleyError error) {
        ToastUtil.showShort(activity, "网络异常，请稍后重试");
    }
}
