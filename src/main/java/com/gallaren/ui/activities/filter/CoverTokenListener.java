package com.gallaren.ui.activities.filter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.net.http.HttpResponse;
import com.gallaren.logic.net.http.RequestCallback;
import com.qiniu.auth.Authorizer;

/**
 * With the upload token for the cover ({"Token":..,"Url":..} in Data), keeps it in the cover
 * authorizer and the cover's address, then uploads the cover.
 */
class CoverTokenListener extends RequestCallback {

    private final FilterPublishActivity activity;

    CoverTokenListener(FilterPublishActivity activity) {
        this.activity = activity;
    }

    /** the first entry of the answer's Data when it holds a token, else null */
    static JSONObject token(HttpResponse response) {
        try {
            Object data = JSON.parseObject(response.getContent()).get("Data");
            JSONObject token = null;
            if (data instanceof JSONArray && !((JSONArray) data).isEmpty()) {
                token = ((JSONArray) data).getJSONObject(0);
            } else if (data instanceof JSONObject) {
                token = (JSONObject) data;
            }
            return token != null && token.getString("Token") != null ? token : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public void handleMessage(HttpResponse response) {
        JSONObject token = token(response);
        if (token == null) {
            ToastUtil.showShort(activity, "封面上传失败，请重试");
            return;
        }
        FilterPublishActivity.coverAuthorizer = new Authorizer();
        FilterPublishActivity.coverAuthorizer.setUploadToken(token.getString("Token"));
        activity.coverUrl = token.getString("Url");
        activity.uploadCover();
    }

    @Override
    public void onError(HttpResponse response) {
        ToastUtil.showShort(activity, "封面上传失败，请重试");
    }
}
