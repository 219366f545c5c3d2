/*
 * The answer to a registration: with a true status and a user in Data, the user is kept as logged
 * in and the profile screen opens tagged "register"; otherwise a message is shown.
 */
package com.gallaren.ui.activities.woniu;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.gallaren.logic.net.http.HttpResponse;
import com.gallaren.logic.net.http.RequestCallback;

/**
 * The new account: the user is logged in with it and goes on to fill in the profile.
 */
class RegisterCallback extends RequestCallback {

    private final RegisterActivity activity;

    RegisterCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(HttpResponse response) {
        JSONObject answer = (JSONObject) response.json();
        // The && order means saveLogin runs only on a true status, and a true status without a
        // user still counts as failure.
        if (answer != null && answer.getBooleanValue("status")
                && LoginCallback.saveLogin(answer, activity.phone, activity.password)) {
            activity.show("注册成功");
            activity.startActivity(new Intent(activity, ProfileActivity.class).putExtra("tag", "register"));
            activity.finish();
        } else {
            activity.show(answer != null && answer.getString("msg") != null ? answer.getString("msg") : "注册失败");
        }
    }

    @Override
    public void onError(HttpResponse response) {
        activity.show("网络异常，请稍后再试");
    }
}
