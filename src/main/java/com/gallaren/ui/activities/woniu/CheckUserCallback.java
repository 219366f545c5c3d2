package com.gallaren.ui.activities.woniu;

import com.alibaba.fastjson.JSONObject;
import com.gallaren.logic.net.http.HttpResponse;
import com.gallaren.logic.net.http.RequestCallback;

/**
 * Whether the phone number is registered already ("status" true when it is): a free number gets a
 * verification code sent to it.
 */
class CheckUserCallback extends RequestCallback {

    private final RegisterActivity activity;

    CheckUserCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(HttpResponse response) {
        JSONObject answer = (JSONObject) response.json();
        if (answer != null && answer.getBooleanValue("status")) {
            activity.show("该手机号已注册，请直接登录");
        } else {
            activity.requestVerifyCode(activity.phone);
        }
    }

    @Override
    public void onError(HttpResponse response) {
        activity.show("网络异常，请稍后再试");
    }
}
