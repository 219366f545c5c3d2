package com.gallaren.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Passes the recorder's status broadcasts to a screen's handler, one message per broadcast.
 * "action_recording_status_uninit" (the microphone could not be opened) becomes
 * MSG_RECORDING_UNINIT, with the action as the message object.
 */
public class RecordingBroadCaseReceiver extends BroadcastReceiver {

    public static final String ACTION_RECORDING_STATUS_UNINIT = "action_recording_status_uninit";

    public static final int MSG_RECORDING_UNINIT = 4001;

    private final Handler handler;

    public RecordingBroadCaseReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (handler != null && intent != null && ACTION_RECORDING_STATUS_UNINIT.equals(intent.getAction())) {
            handler.sendMessage(handler.obtainMessage(MSG_RECORDING_UNINIT, intent.getAction()));
        }
    }
}
