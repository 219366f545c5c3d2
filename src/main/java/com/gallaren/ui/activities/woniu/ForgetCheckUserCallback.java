package com.gallaren.ui.activities.woniu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallaren.logic.http.request.RequestCallback;
import com.gallaren.logic.http.request.RequestResponse;

/**
 * Whether the phone number belongs to a user ("status" true when it does): only then is a code
 * sent to it.
 */
class ForgetCheckUserCallback implements RequestCallback {

    private final ForgetPwdActivity activity;

    ForgetCheckUserCallback(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(RequestResponse response) {
        JSONObject answer = JSON.parseObject(response.getContent());
        if (answer.getBooleanValue("status")) {
            activity.requestVerifyCode(activity.phone);
        } else {
            activity.show("该手机号尚未注册");
        }
    }

    @Override
    public void handleException() {
        activity.show("网络异常，请稍后再试");
    }
}
