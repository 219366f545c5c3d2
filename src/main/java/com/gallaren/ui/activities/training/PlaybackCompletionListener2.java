package com.gallaren.ui.activities.training;

import android.media.MediaPlayer;

/**
 * When a track has played to its end, the playback stops and the bar goes back to the start.
 */
public class PlaybackCompletionListener2 implements MediaPlayer.OnCompletionListener {

    private final PalyVideoAndAudioActivity activity;

    public PlaybackCompletionListener2(PalyVideoAndAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!activity.playing) {
            return;
        }
        activity.pausePlayback();
        activity.seekBar.setProgress(0);
    }
}
