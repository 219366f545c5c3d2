package com.gallaren.ui.base;

import android.media.AudioManager;
import android.os.Handler;

import java.util.TimerTask;

/**
 * Half a second after the recorder stopped, the system sounds (muted so its click is not heard) are
 * turned on again, on the screen's thread.
 */
public class StopRecordTimerTask extends TimerTask {

    private final CameraDownloadBaseActivity activity;
    private final Handler handler;

    public StopRecordTimerTask(CameraDownloadBaseActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AudioManager am = (AudioManager) activity.getSystemService(android.content.Context.AUDIO_SERVICE);
                am.setStreamMute(AudioManager.STREAM_SYSTEM, false);
            }
        });
    }
}
