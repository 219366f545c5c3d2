/*
 * Handles the server's answer to a password change from ResetPwdActivity. A true "status" shows a
 * message, opens LoginActivity and closes the reset screen. Otherwise it shows the server's "msg",
 * or a fixed failure text when there is none.
 */
package com.gallaren.ui.activities.woniu;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.gallaren.logic.net.http.HttpResponse;
import com.gallaren.logic.net.http.RequestCallback;

/**
 * The new password was kept: the user logs in with it.
 */
class UpdatePasswordCallback extends RequestCallback {

    private final ResetPwdActivity activity;

    UpdatePasswordCallback(ResetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(HttpResponse response) {
        JSONObject answer = (JSONObject) response.json();
        // A null answer is handled like a false "status" and falls to the else branch.
        if (answer != null && answer.getBooleanValue("status")) {
            activity.show("密码修改成功，请重新登录");
            activity.startActivity(new Intent(activity, LoginActivity.class));
            activity.finish();
        } else {
            activity.show(answer != null && answer.getString("msg") != null ? answer.getString("msg") : "密码修改失败");
        }
    }

    /**
     * A transport failure only shows a network message, and the reset screen stays open.
     */
    @Override
    public void onError(HttpResponse response) {
        activity.show("网络异常，请稍后再试");
    }
}
