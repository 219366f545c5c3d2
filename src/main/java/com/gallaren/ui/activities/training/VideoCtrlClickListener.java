package com.gallaren.ui.activities.training;

import android.view.View;

/**
 * The play button plays the video with its audio (from where it was paused), or pauses both.
 */
public class VideoCtrlClickListener implements View.OnClickListener {

    private final PalyVideoAndAudioActivity activity;

    public VideoCtrlClickListener(PalyVideoAndAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.playing) {
            activity.pausePlayback();
        } else {
            activity.thumbView.setVisibility(View.GONE);
            activity.startPlayback();
        }
    }
}
