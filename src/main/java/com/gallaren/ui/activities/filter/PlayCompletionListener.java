package com.gallaren.ui.activities.filter;

import android.media.MediaPlayer;

import com.gallaren.R;

/**
 * The show played to its end: the bar goes back to the start and shows the play button.
 */
class PlayCompletionListener implements MediaPlayer.OnCompletionListener {

    private final Filter30sSearchActivity activity;

    PlayCompletionListener(Filter30sSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.handler.removeCallbacks(activity.progressUpdater);
        activity.seekBar.setProgress(0);
        activity.timeText.setText("00:00");
        activity.playPauseButton.setImageResource(R.drawable.record_ex_audio_play);
        activity.updatePlayIcons(activity.currentShowId);
    }
}
