/*
 * Handles the answer to an application sent from AttestationStatus. A true "status" shows a
 * success toast and closes the page. Otherwise a toast shows the server's "msg", or a fixed
 * failure text. A network error shows a toast and leaves the page open.
 */
package com.gallaren.ui.activities.woniu.attestation;

import com.alibaba.fastjson.JSONObject;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.net.http.HttpResponse;
import com.gallaren.logic.net.http.RequestCallback;

/**
 * An application sent from the status page was received: the page closes.
 */
class StatusSubmitCallback extends RequestCallback {

    private final AttestationStatus activity;

    StatusSubmitCallback(AttestationStatus activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(HttpResponse response) {
        JSONObject answer = (JSONObject) response.json();
        // A null answer goes to the failure branch.
        if (answer != null && answer.getBooleanValue("status")) {
            ToastUtil.showShort(activity, "提交成功");
            activity.finish();
        } else {
            ToastUtil.showShort(activity, answer != null && answer.getString("msg") != null ? answer.getString("msg") : "提交失败");
        }
    }

    @Override
    public void onError(HttpResponse response) {
        ToastUtil.showShort(activity, "网络异常，请稍后重试");
    }
}
