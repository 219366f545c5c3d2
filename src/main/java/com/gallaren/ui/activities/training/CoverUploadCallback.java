/*
 * Receives the result of the cover image upload started by PublishActivity, after
 * ImageTokenCallback has set coverUrl to the address the cover will have. On success that address
 * goes into the exercise and the exercise is saved. On failure coverUrl is set back to the
 * exercise's stored address, so the two agree again.
 */
package com.gallaren.ui.activities.training;

import com.gallaren.common.util.ToastUtil;
import com.gallaren.utils.LogUtil;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.UploadCallRet;

/**
 * When the cover is uploaded, the exercise keeps its address; when not, the earlier one stays.
 */
public class CoverUploadCallback extends CallBack {

    private final PublishActivity activity;

    public CoverUploadCallback(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProcess(long current, long total) {
        LogUtil.d("cover upload: " + current + "/" + total);
    }

    @Override
    public void onSuccess(UploadCallRet ret) {
        LogUtil.d("cover uploaded: " + ret.getKey());
        activity.exercise.setCoverUrl(activity.coverUrl);
        activity.saveExercise();
    }

    @Override
    public void onFailure(CallRet ret) {
        LogUtil.e("cover upload failed: " + ret);
        activity.coverUrl = activity.exercise.getCoverUrl();
        ToastUtil.showShort(activity, "封面上传失败，请重试");
    }
}
