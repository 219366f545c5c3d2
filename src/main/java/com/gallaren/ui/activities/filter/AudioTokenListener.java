/*
 * Reads the answer through CoverTokenListener.token, which returns null for an unparsable answer
 * or one without a Token. A missing token is therefore told to the user the same way as a failed
 * request.
 */
package com.gallaren.ui.activities.filter;

import com.alibaba.fastjson.JSONObject;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.net.http.HttpResponse;
import com.gallaren.logic.net.http.RequestCallback;
import com.qiniu.auth.Authorizer;

/**
 * With the upload token for the mixed recording, keeps it in the audio authorizer and the
 * recording's address, then uploads the recording.
 */
class AudioTokenListener extends RequestCallback {

    private final FilterPublishActivity activity;

    AudioTokenListener(FilterPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(HttpResponse response) {
        JSONObject token = CoverTokenListener.token(response);
        if (token == null) {
            ToastUtil.showShort(activity, "上传失败，请稍后重试");
            return;
        }
        // The authorizer is a static field, replaced with a fresh one for each valid token and set
        // before uploadAudio is called.
        FilterPublishActivity.audioAuthorizer = new Authorizer();
        FilterPublishActivity.audioAuthorizer.setUploadToken(token.getString("Token"));
        activity.audioUrl = token.getString("Url");
        activity.uploadAudio();
    }

    @Override
    public void onError(HttpResponse response) {
        ToastUtil.showShort(activity, "上传失败，请稍后重试");
    }
}
