package com.gallaren.ui.activities.training;

import com.alibaba.fastjson.JSONObject;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.network.request.RequestCallback;
import com.gallaren.logic.network.request.RequestManager;
import com.qiniu.auth.Authorizer;

/**
 * With the upload token for the cover ({"Token":..,"Url":..} in Data), keeps the token in the
 * cover's authorizer and the address the cover will have, then uploads the cover.
 */
public class ImageTokenCallback implements RequestCallback {

    private final PublishActivity activity;

    public ImageTokenCallback(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(RequestManager.RequestResult result) {
        JSONObject token = AudioTokenCallback.tokenOf(result);
        if (token == null) {
            onFail(result);
            return;
        }
        PublishActivity.imageAuthorizer = new Authorizer();
        PublishActivity.imageAuthorizer.setUploadToken(token.getString("Token"));
        activity.coverUrl = token.getString("Url");
        activity.uploadCover();
    }

    @Override
    public boolean onFail(RequestManager.RequestResult errorResult) {
        ToastUtil.showShort(activity, "封面上传失败，请重试");
        return true;
    }
}
