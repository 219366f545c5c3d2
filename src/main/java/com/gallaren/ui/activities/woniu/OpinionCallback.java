/*
 * A true status thanks the user and closes the opinion screen; otherwise the server's msg, or a
 * fallback, is shown.
 */
package com.gallaren.ui.activities.woniu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallaren.logic.net.request.RequestCallback;

/**
 * The opinion was received: thanks, and the screen closes.
 */
class OpinionCallback implements RequestCallback {

    private final OpinionActivity activity;

    OpinionCallback(OpinionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(org.json.JSONObject response) {
        // Re-parsed with fastjson, whose getBooleanValue reads a missing status as false, so the
        // screen stays open.
        JSONObject answer = JSON.parseObject(response.toString());
        if (answer.getBooleanValue("status")) {
            activity.show("感谢您的反馈");
            activity.finish();
        } else {
            activity.show(answer.getString("msg") != null ? answer.getString("msg") : "提交失败");
        }
    }

    @Override
    public void onFailure(String errMsg) {
        activity.show("网络异常，请稍后重试");
    }
}
