/*
 * Toggles the activity's media player and keeps the button image and the progress updater in step
 * with it. The updater is removed on pause and posted again on resume.
 */
package com.gallaren.ui.activities.filter;

import android.view.View;

import com.gallaren.R;

/**
 * The play button of the bottom bar pauses the show playing, or resumes it.
 */
class PlayPauseClickListener implements View.OnClickListener {

    private final Filter30sSearchActivity activity;

    PlayPauseClickListener(Filter30sSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With no player yet, the tap does nothing.
        if (activity.mediaPlayer == null) {
            return;
        }
        if (activity.mediaPlayer.isPlaying()) {
            activity.mediaPlayer.pause();
            activity.playPauseButton.setImageResource(R.drawable.record_ex_audio_play);
            activity.handler.removeCallbacks(activity.progressUpdater);
        } else {
            activity.mediaPlayer.start();
            activity.playPauseButton.setImageResource(R.drawable.record_ex_audio_pause);
            activity.handler.post(activity.progressUpdater);
        }
        // The list's play icons are refreshed for the current show in both branches.
        activity.updatePlayIcons(activity.currentShowId);
    }
}
