/*
 * Ends the publish chain for a PublishActivity, which it reaches through the task's context. On
 * success it copies any returned id and file URL onto the shared exercise, marks the exercise as
 * publishing, saves it and closes the screen. On failure it hides the progress and shows the
 * server's message when there is one, and the screen stays open.
 */
package com.gallaren.ui.activities.training;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.network.request.RequestCallback;
import com.gallaren.logic.network.request.RequestManager;
import com.gallaren.models.bean.TrExercise;

/**
 * The answer to AddStudioPractice ({"Id":..,"FileUrl":..} in Data): the exercise keeps its id on
 * the server and goes under review, and the publish screen closes.
 */
public class SubmitPracticeCallback implements RequestCallback {

    private final PublishActivity.PublishTask task;

    public SubmitPracticeCallback(PublishActivity.PublishTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(RequestManager.RequestResult result) {
        // The task's context is cast here, so it has to be a PublishActivity.
        PublishActivity activity = (PublishActivity) task.context;
        TrExercise exercise = activity.exercise;
        // Only the first element of a non-empty array is read. Data of any other shape leaves the
        // id and URL unchanged but still counts as success.
        if (result.data instanceof JSONArray && !((JSONArray) result.data).isEmpty()) {
            JSONObject item = ((JSONArray) result.data).getJSONObject(0);
            // getIntValue gives 0 when "Id" is missing.
            exercise.setRemoteId(item.getIntValue("Id"));
            // A missing FileUrl keeps the exercise's current audio URL.
            if (item.getString("FileUrl") != null) {
                exercise.setAudioUrl(item.getString("FileUrl"));
            }
        }
        exercise.setStatus(TrExercise.STATUS_PUBLISHING);
        // The status is set before saving, so the stored copy records it.
        activity.saveExercise();
        activity.hideProgress();
        ToastUtil.showShort(activity, "发布成功，请等待审核");
        activity.finish();
    }

    @Override
    public boolean onFail(RequestManager.RequestResult errorResult) {
        PublishActivity activity = (PublishActivity) task.context;
        activity.hideProgress();
        ToastUtil.showShort(activity, errorResult.message != null ? "发布失败：" + errorResult.message : "发布失败，请稍后重试");
        return true;
    }
}
