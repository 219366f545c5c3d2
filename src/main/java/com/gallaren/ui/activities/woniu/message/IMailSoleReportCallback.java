/*
 * Shows the outcome of reporting a message. A true status shows the wn_Reply_Success string, a
 * false one shows the server's msg or a generic failure text, and a network error shows a retry
 * hint. The screen itself is left unchanged.
 */
package com.gallaren.ui.activities.woniu.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.http.HttpResponseCallback;

/**
 * The report of a message was received.
 */
class IMailSoleReportCallback implements HttpResponseCallback {

    private final IMailSoleActivity activity;

    IMailSoleReportCallback(IMailSoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void requestSuccess(String jsonData) {
        JSONObject answer = JSON.parseObject(jsonData);
        ToastUtil.showShort(activity, answer.getBooleanValue("status") ? activity.getString(R.string.wn_Reply_Success)
                : answer.getString("msg") != null ? answer.getString("msg") : "举报失败");
    }

    @Override
    public void requestError(VolleyError error) {
        ToastUtil.showShort(activity, "网络异常，请稍后重试");
    }
}
