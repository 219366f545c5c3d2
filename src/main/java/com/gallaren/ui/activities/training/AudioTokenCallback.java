package com.gallaren.ui.activities.training;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.network.request.RequestCallback;
import com.gallaren.logic.network.request.RequestManager;
import com.gallaren.utils.StringUtil;
import com.qiniu.auth.Authorizer;

/**
 * With the upload token for the recording ({"Token":..,"Url":..} in Data), keeps the token in the
 * audio authorizer and the address the recording will have, then uploads the recording.
 */
public class AudioTokenCallback implements RequestCallback {

    private final PublishActivity activity;

    public AudioTokenCallback(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(RequestManager.RequestResult result) {
        JSONObject token = tokenOf(result);
        if (token == null) {
            onFail(result);
            return;
        }
        PublishActivity.audioAuthorizer = new Authorizer();
        PublishActivity.audioAuthorizer.setUploadToken(token.getString("Token"));
        activity.uploadUrl = token.getString("Url");
        activity.uploadAudio();
    }

    @Override
    public boolean onFail(RequestManager.RequestResult errorResult) {
        activity.hideProgress();
        ToastUtil.showShort(activity, "上传失败，请稍后重试");
        return true;
    }

    /** @return the first entry of the answer's Data when it holds a token, else null */
    static JSONObject tokenOf(RequestManager.RequestResult result) {
        Object data = result.data;
        if (data instanceof String) {
            try {
                data = JSON.parse((String) data);
            } catch (RuntimeException e) {
                return null;
            }
        }
        JSONObject token = null;
        if (data instanceof JSONArray && !((JSONArray) data).isEmpty()) {
            token = ((JSONArray) data).getJSONObject(0);
        } else if (data instanceof JSONObject) {
            token = (JSONObject) data;
        }
        return token != null && !StringUtil.isNullOrEmpty(token.getString("Token")) ? token : null;
    }
}
