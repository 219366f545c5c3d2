/*
 * Reports the result of sending one changed notification setting. A true status stays silent, and
 * a false one shows the server's msg or a fallback. A failed request says the setting was not
 * saved.
 */
package com.gallaren.ui.activities.woniu.setting;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.http.HttpResponseCallback;

/**
 * A changed notification setting was kept; when not, the user is told.
 */
class NoticeSettingUpdateCallback implements HttpResponseCallback {

    private final SettingNotificationActivity activity;

    NoticeSettingUpdateCallback(SettingNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void requestSuccess(String jsonData) {
        JSONObject answer = JSON.parseObject(jsonData);
        // Success is silent; only a refusal or a missing status, which reads as false, reaches the
        // user.
        if (!answer.getBooleanValue("status")) {
            ToastUtil.showShort(activity, answer.getString("msg") != null ? answer.getString("msg") : "设置失败");
        }
    }

    @Override
    public void requestError(VolleyError error) {
        ToastUtil.showShort(activity, "网络异常，设置未保存");
    }
}
