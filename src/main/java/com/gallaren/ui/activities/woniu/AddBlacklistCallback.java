/*
 * Parses the JSON answer to the blacklist request. A false "status" shows the server's msg, or a
 * generic failure toast, and changes nothing. A true status marks userData as blacklisted and
 * shows blacklistButton.
 */
package com.gallaren.ui.activities.woniu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.http.HttpResponseCallback;

/**
 * The user is blacklisted: the mark that lifts it shows.
 */
class AddBlacklistCallback implements HttpResponseCallback {

    private final OtherUserActivity activity;

    AddBlacklistCallback(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void requestSuccess(String jsonData) {
        JSONObject answer = JSON.parseObject(jsonData);
        String msg = answer.getString("msg");
        // getBooleanValue reads a missing "status" as false, so such an answer is treated as a
        // failure.
        if (!answer.getBooleanValue("status")) {
            ToastUtil.showShort(activity, msg != null ? msg : "操作失败");
            return;
        }
        activity.userData.setIsBlack(true);
        activity.blacklistButton.setVisibility(android.view.View.VISIBLE);
        // On success the server's msg is shown as it came.
        ToastUtil.showShort(activity, msg);
    }

    @Override
    public void requestError(VolleyError error) {
        // On a network error the user's blacklist state and the button are left unchanged.
        ToastUtil.showShort(activity, "网络异常，请稍后重试");
    }
}
