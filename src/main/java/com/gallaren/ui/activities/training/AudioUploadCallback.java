/*
 * Handles the outcome of uploading the recording. Progress is only logged. Success stores
 * uploadUrl as the exercise's audio address, saves the exercise and starts a PublishTask with it.
 * Failure hides the progress and shows a message.
 */
package com.gallaren.ui.activities.training;

import com.gallaren.common.util.ToastUtil;
import com.gallaren.models.bean.TrExercise;
import com.gallaren.utils.LogUtil;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.UploadCallRet;

/**
 * When the recording is uploaded, the exercise keeps its address and is submitted; when not, the
 * publishing stops with a message.
 */
public class AudioUploadCallback extends CallBack {

    private final PublishActivity activity;

    public AudioUploadCallback(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProcess(long current, long total) {
        LogUtil.d("audio upload: " + current + "/" + total);
    }

    @Override
    public void onSuccess(UploadCallRet ret) {
        LogUtil.d("audio uploaded: " + ret.getKey());
        // The address comes from activity.uploadUrl, set from the token answer, not from this
        // upload answer, whose key is only logged.
        activity.exercise.setAudioUrl(activity.uploadUrl);
        activity.saveExercise();
        activity.new PublishTask(activity).execute((Object[]) new TrExercise[]{activity.exercise});
    }

    @Override
    public void onFailure(CallRet ret) {
        LogUtil.e("audio upload failed: " + ret);
        activity.hideProgress();
        ToastUtil.showShort(activity, "上传失败，请稍后重试");
    }
}
