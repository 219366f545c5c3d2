package com.gallaren.ui.activities.filter;

import com.gallaren.common.util.ToastUtil;
import com.gallaren.utils.LogUtil;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.UploadCallRet;

/**
 * The cover is uploaded: its file name goes with the publish request. A failed upload keeps the
 * earlier cover.
 */
class CoverUploadListener extends CallBack {

    private final FilterPublishActivity activity;

    CoverUploadListener(FilterPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(UploadCallRet ret) {
        LogUtil.d("cover uploaded: " + ret.getKey());
        activity.songPicName = activity.coverId + ".jpeg";
        activity.songPicUrl = activity.coverUrl;
        activity.dismissDialog();
    }

    @Override
    public void onFailure(CallRet ret) {
        LogUtil.e("cover upload failed: " + ret);
        activity.dismissDialog();
        ToastUtil.showShort(activity, "封面上传失败，请重试");
    }
}
