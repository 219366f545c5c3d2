/*
 * Reacts to the answer to a submitted opinion. A true status thanks the user and closes
 * OpinionActivity. Anything else shows the server's msg or a fallback, and an error shows a
 * network message.
 */
package com.gallaren.ui.activities.woniu.setting;

import com.alibaba.fastjson.JSONObject;
import com.gallaren.logic.net.http.HttpResponse;
import com.gallaren.logic.net.http.RequestCallback;

/**
 * The feedback was received: thanks, and the screen closes.
 */
class FeedbackCallback extends RequestCallback {

    private final OpinionActivity activity;

    FeedbackCallback(OpinionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(HttpResponse response) {
        // The checks below allow for a null json(), which falls through to the fallback failure
        // message.
        JSONObject answer = (JSONObject) response.json();
        if (answer != null && answer.getBooleanValue("status")) {
            activity.show("感谢您的反馈");
            // The activity is finished only on success, so after a refusal the typed opinion stays
            // on screen for another try.
            activity.finish();
        } else {
            activity.show(answer != null && answer.getString("msg") != null ? answer.getString("msg") : "提交失败");
        }
    }

    @Override
    public void onError(HttpResponse response) {
        activity.show("网络异常，请稍后重试");
    }
}
