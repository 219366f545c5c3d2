package com.gallaren.ui.activities.woniu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallaren.logic.net.request.RequestCallback;
import com.qiniu.auth.Authorizer;

/**
 * The upload token for the new photo ({"Token":..,"Url":..} in Data): kept in the profile's
 * authorizer, with the address the photo will have, until the profile is saved.
 */
class UploadTokenCallback implements RequestCallback {

    /** the address of the photo the last token was given for */
    static String photoUrl;

    private final ProfileActivity activity;

    UploadTokenCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(org.json.JSONObject response) {
        JSONArray data = JSON.parseObject(response.toString()).getJSONArray("Data");
        JSONObject token = data == null || data.isEmpty() ? null : data.getJSONObject(0);
        if (token == null || token.getString("Token") == null) {
            activity.show("头像上传准备失败，请重试");
            return;
        }
        ProfileActivity.qiniuAuthorizer = new Authorizer();
        ProfileActivity.qiniuAuthorizer.setUploadToken(token.getString("Token"));
        photoUrl = token.getString("Url");
    }

    @Override
    public void onFailure(String errMsg) {
        activity.show("网络异常，头像暂时无法上传");
    }
}
