/*
 * Handles the answer to checking the code for a forgotten password. Success needs status true and
 * a non-empty "Data" array. The first element's "Id" and the entered phone are then passed to the
 * reset-password screen, and this screen closes. Otherwise the server's "msg" or a fallback about
 * a wrong code is shown.
 */
package com.gallaren.ui.activities.woniu;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallaren.logic.http.request.RequestCallback;
import com.gallaren.logic.http.request.RequestResponse;

/**
 * The code matched: the user it gave back ("Data":[user]) sets a new password.
 */
class ForgetResetCallback implements RequestCallback {

    private final ForgetPwdActivity activity;

    ForgetResetCallback(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(RequestResponse response) {
        JSONObject answer = JSON.parseObject(response.getContent());
        JSONArray data = answer.getJSONArray("Data");
        if (answer.getBooleanValue("status") && data != null && !data.isEmpty()) {
            activity.startActivity(new Intent(activity, ResetPwdActivity.class)
                    .putExtra("id", data.getJSONObject(0).getIntValue("Id"))
                    .putExtra("phone", activity.phone));
            activity.finish();
        } else {
            activity.show(answer.getString("msg") != null ? answer.getString("msg") : "验证码错误");
        }
    }

    @Override
    public void handleException() {
        activity.show("网络异常，请稍后再试");
    }
}
