/*
 * Handles the answer to a profile save from ProfileActivity. A true "status" drops the shared
 * upload authorizer, flags the session for refresh and closes the screen. Otherwise it shows the
 * server's "msg", or a fixed text.
 */
package com.gallaren.ui.activities.woniu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.net.request.RequestCallback;

/**
 * The profile was saved: the user tab reloads it and the screen closes.
 */
class UpdateUserInfoCallback implements RequestCallback {

    private final ProfileActivity activity;

    UpdateUserInfoCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(org.json.JSONObject response) {
        JSONObject answer = JSON.parseObject(response.toString());
        if (answer.getBooleanValue("status")) {
            activity.show("保存成功");
            // Drops the upload token that UploadTokenCallback stored, once the save has gone
            // through.
            ProfileActivity.qiniuAuthorizer = null;
            // This only sets a flag on the session; whatever reloads the user data reads it
            // elsewhere.
            UserSession.setNeedsRefresh(true);
            activity.finish();
        } else {
            activity.show(answer.getString("msg") != null ? answer.getString("msg") : "保存失败");
        }
    }

    @Override
    public void onFailure(String errMsg) {
        activity.show("网络异常，请稍后再试");
    }
}
