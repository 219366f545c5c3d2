/*
 * Handles the server's reply to setting the login name from AccountInfoActivity: on a true
 * "status" the name it sent is URL-decoded and written to both the account data and the shown
 * text, otherwise the server's "msg" or a fallback is shown.
 */
package com.gallaren.ui.activities.woniu.setting;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.http.HttpResponseCallback;

import java.net.URLDecoder;

/**
 * The login name was set: the account shows it.
 */
class UpdateUserNameCallback implements HttpResponseCallback {

    private final AccountInfoActivity activity;
    private final String name;

    UpdateUserNameCallback(AccountInfoActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    public void requestSuccess(String jsonData) {
        JSONObject answer = JSON.parseObject(jsonData);
        if (!answer.getBooleanValue("status")) {
            ToastUtil.showShort(activity, answer.getString("msg") != null ? answer.getString("msg") : "设置失败");
            return;
        }
        String plain;
        // name is decoded as UTF-8; if decoding fails, for example on a "%" not followed by two
        // hex digits, the raw string is used instead.
        try {
            plain = URLDecoder.decode(name, "UTF-8");
        } catch (Exception e) {
            plain = name;
        }
        // accountData may still be null; the shown text is updated either way.
        if (activity.accountData != null) {
            activity.accountData.setUserName(plain);
        }
        activity.loginNameText.setText(plain);
        ToastUtil.showShort(activity, "用户名设置成功");
    }

    @Override
    public void requestError(VolleyError error) {
        ToastUtil.showShort(activity, "网络异常，请稍后重试");
    }
}
