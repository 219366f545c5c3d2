/*
 * Receives the progress and outcome of the recording's upload. Progress is only logged, and both
 * outcomes close the activity's dialog.
 */
package com.gallaren.ui.activities.filter;

import com.gallaren.common.util.ToastUtil;
import com.gallaren.utils.LogUtil;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.UploadCallRet;

/**
 * The mixed recording is uploaded: the work can be published. A failed upload is told to the user.
 */
class AudioUploadListener extends CallBack {

    private final FilterPublishActivity activity;

    AudioUploadListener(FilterPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProcess(long current, long total) {
        LogUtil.d("audio upload: " + current + "/" + total);
    }

    @Override
    public void onSuccess(UploadCallRet ret) {
        LogUtil.d("audio uploaded: " + ret.getKey());
        activity.dismissDialog();
    }

    @Override
    public void onFailure(CallRet ret) {
        LogUtil.e("audio upload failed: " + ret);
        // A failed upload clears audioUrl, so the address from the token is not kept for a
        // recording that never arrived.
        activity.audioUrl = "";
        activity.dismissDialog();
        ToastUtil.showShort(activity, "上传失败，请稍后重试");
    }
}
