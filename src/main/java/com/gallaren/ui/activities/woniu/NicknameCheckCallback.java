package com.gallaren.ui.activities.woniu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallaren.logic.net.request.RequestCallback;

/**
 * The other users that have the nickname (Data): when there are none the profile is saved, with
 * the new photo uploaded first when one was chosen.
 */
class NicknameCheckCallback implements RequestCallback {

    private final ProfileActivity activity;

    NicknameCheckCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(org.json.JSONObject response) {
        JSONObject answer = JSON.parseObject(response.toString());
        JSONArray data = answer.getJSONArray("Data");
        if (!answer.getBooleanValue("status")) {
            activity.show(answer.getString("msg") != null ? answer.getString("msg") : "昵称检查失败");
        } else if (data != null && !data.isEmpty()) {
            activity.show("该昵称已被使用");
        } else if (activity.photoUri != null && ProfileActivity.qiniuAuthorizer != null) {
            activity.uploadPhoto();
        } else {
            activity.updateUserInfo("");
        }
    }

    @Override
    public void onFailure(String errMsg) {
        activity.show("网络异常，请稍后再试");
    }
}
