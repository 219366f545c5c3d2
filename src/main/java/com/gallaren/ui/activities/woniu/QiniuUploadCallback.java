/*
 * Finishes the photo upload: success saves the profile with the photo's address, failure logs the
 * result and asks for a retry.
 */
package com.gallaren.ui.activities.woniu;

import com.gallaren.utils.LogUtil;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.UploadCallRet;

/**
 * The new photo was uploaded: the profile is saved with its address.
 */
class QiniuUploadCallback extends CallBack {

    private final ProfileActivity activity;

    QiniuUploadCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(UploadCallRet ret) {
        LogUtil.d("photo uploaded: " + ret.getKey());
        // The address is read from the static UploadTokenCallback.photoUrl, not from ret, which is
        // only logged.
        activity.updateUserInfo(UploadTokenCallback.photoUrl);
    }

    @Override
    public void onFailure(CallRet ret) {
        LogUtil.e("photo upload failed: " + ret);
        activity.show("头像上传失败，请重试");
    }
}
