/*
 * Only writes the outcome to the log; no state changes and nothing is called back. Each line
 * includes the task's toString so the log shows which upload it refers to.
 */
package com.gallaren.logic.upload;

import com.gallaren.logic.http.request.RequestCallback;
import com.gallaren.utils.LogUtil;

/**
 * Logs the answer to the AddStudioPractice request that an audio-only {@link UploadTask2} sends.
 */
class UploadCallback2 implements RequestCallback {

    private final UploadTask2 task;

    UploadCallback2(UploadTask2 task) {
        this.task = task;
    }

    @Override
    public void onSuccess(String trackerId, String data) {
        LogUtil.d("---->", "exercise submitted (" + task + "): " + data);
    }

    @Override
    public void onFailure(String trackerId, Throwable error, String msg) {
        LogUtil.e("---->", "exercise not submitted (" + task + "): " + msg);
    }
}
