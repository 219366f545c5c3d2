/*
 * Handles the answer to the follow request. A false "status" only shows a toast. A success sets
 * the session's refresh flag and reloads this user's info through loadUserInfo, instead of editing
 * the header fields here.
 */
package com.gallaren.ui.activities.woniu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.http.HttpResponseCallback;

/**
 * The user is followed now: the header is loaded again (follow button, fan count).
 */
class AddFansCallback implements HttpResponseCallback {

    private final OtherUserActivity activity;

    AddFansCallback(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void requestSuccess(String jsonData) {
        JSONObject answer = JSON.parseObject(jsonData);
        String msg = answer.getString("msg");
        // A missing "status" reads as false and counts as a failure.
        if (!answer.getBooleanValue("status")) {
            ToastUtil.showShort(activity, msg != null ? msg : "操作失败");
            return;
        }
        ToastUtil.showShort(activity, msg);
        // The refresh flag is set before the reload, for other code that checks UserSession.
        com.gallaren.common.util.UserSession.setNeedsRefresh(true);
        activity.loadUserInfo();
    }

    @Override
    public void requestError(VolleyError error) {
        ToastUtil.showShort(activity, "网络异常，请稍后重试");
    }
}
