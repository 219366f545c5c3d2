package com.gallaren.ui.activities.training;

import android.os.Handler;
import android.os.Message;

import com.gallaren.utils.StringUtil;

/**
 * Message 0, once a second while playing: shows how far the audio has got, in seconds, on the
 * time text and the seek bar.
 */
public class ProgressHandler extends Handler {

    private final PalyVideoAndAudioActivity activity;

    public ProgressHandler(PalyVideoAndAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 0 || activity.audioPlayer == null) {
            return;
        }
        int seconds = activity.audioPlayer.getCurrentPosition() / 1000;
        activity.currentPosView.setText(StringUtil.toTimeStr(seconds));
        activity.seekBar.setMax(activity.durationSec);
        activity.seekBar.setProgress(seconds);
        sendEmptyMessageDelayed(0, 1000);
    }
}
