package com.gallaren.ui.activities.filter;

import android.os.Handler;
import android.os.Message;

import com.gallaren.common.util.ToastUtil;
import com.gallaren.util.RecordingBroadCaseReceiver;

/**
 * Hears from the recorder: when the microphone could not be opened, the take is dropped, the
 * screen shows that recording failed and the user is told to allow recording.
 */
class UiHandlerCallback extends Handler {

    private final FilterVocalRecordActivity activity;

    UiHandlerCallback(FilterVocalRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == RecordingBroadCaseReceiver.MSG_RECORDING_UNINIT) {
            activity.reset();
            activity.recording = false;
            activity.showRecordFailed();
            ToastUtil.showLong(activity, "无法录音，请检查是否允许本应用使用麦克风");
        }
    }
}
