/*
 * Handles the answer to a star channel application from AttestationAisle2Activity. A true "status"
 * opens AttestationStatus with the "page" extra set to the text "AttestationAisle2Activity" and
 * closes the form. Otherwise a toast shows the server's "msg", or a fixed failure text.
 */
package com.gallaren.ui.activities.woniu.attestation;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.net.http.HttpResponse;
import com.gallaren.logic.net.http.RequestCallback;

/**
 * The application for the star channel was received: the thank-you page follows.
 */
class AisleSubmitCallback extends RequestCallback {

    private final AttestationAisle2Activity activity;

    AisleSubmitCallback(AttestationAisle2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(HttpResponse response) {
        JSONObject answer = (JSONObject) response.json();
        if (answer != null && answer.getBooleanValue("status")) {
            activity.startActivity(new Intent(activity, AttestationStatus.class).putExtra("page", "AttestationAisle2Activity"));
            activity.finish();
        } else {
            ToastUtil.showShort(activity, answer != null && answer.getString("msg") != null ? answer.getString("msg") : "提交失败");
        }
    }

    /**
     * A network error only shows a toast; the form stays open with what was typed.
     */
    @Override
    public void onError(HttpResponse response) {
        ToastUtil.showShort(activity, "网络异常，请稍后重试");
    }
}
