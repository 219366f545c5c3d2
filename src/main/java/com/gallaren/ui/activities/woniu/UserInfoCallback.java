/*
 * Turns the answer about another user into a WoniuUserData for OtherUserActivity. When "status" is
 * true and "Data" holds a user, the first one goes to the page's uiHandler as SHOW_USER, and the
 * handler fills the header. Otherwise a toast shows "msg" or a not-found text.
 */
package com.gallaren.ui.activities.woniu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.models.bean.WoniuUserData;

import java.util.List;

/**
 * The other user's record ("Data":[user], with whether the viewer follows or blocks the user):
 * handed to the page's handler, which shows it.
 */
class UserInfoCallback implements com.gallaren.logic.http.HttpResponseCallback {

    private final OtherUserActivity activity;

    UserInfoCallback(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void requestSuccess(String jsonData) {
        JSONObject answer = JSON.parseObject(jsonData);
        // "Data" is written back to JSON text and parsed as a list of WoniuUserData. A false
        // status gives null, which is handled like an empty list below.
        List<WoniuUserData> users = answer.getBooleanValue("status")
                ? JSON.parseArray(JSON.toJSONString(answer.get("Data")), WoniuUserData.class) : null;
        if (users == null || users.isEmpty()) {
            ToastUtil.showShort(activity, answer.getString("msg") != null ? answer.getString("msg") : "用户不存在");
            return;
        }
        activity.uiHandler.obtainMessage(UserInfoHandler.SHOW_USER, users.get(0)).sendToTarget();
    }

    @Override
    public void requestError(VolleyError error) {
        ToastUtil.showShort(activity, "网络异常，请稍后重试");
    }
}
