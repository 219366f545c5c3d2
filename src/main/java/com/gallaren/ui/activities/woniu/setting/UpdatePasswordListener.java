/*
 * Handles the server's reply to a password change for UpdatePasswordActivity: a true "status"
 * shows a success toast and closes the screen, any other reply shows the server's "msg" or a
 * fallback, and a network error shows a retry toast.
 */
package com.gallaren.ui.activities.woniu.setting;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.http.HttpResponseCallback;

/**
 * The new password was kept: the screen closes.
 */
class UpdatePasswordListener implements HttpResponseCallback {

    private final UpdatePasswordActivity activity;

    UpdatePasswordListener(UpdatePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void requestSuccess(String jsonData) {
        JSONObject answer = JSON.parseObject(jsonData);
        // fastjson's getBooleanValue reads a missing "status" as false, so such a reply takes the
        // failure branch.
        if (answer.getBooleanValue("status")) {
            ToastUtil.showShort(activity, "密码修改成功");
            activity.finish();
        } else {
            ToastUtil.showShort(activity, answer.getString("msg") != null ? answer.getString("msg") : "密码修改失败");
        }
    }

    @Override
    public void requestError(VolleyError error) {
        ToastUtil.showShort(activity, "网络异常，请稍后重试");
    }
}
