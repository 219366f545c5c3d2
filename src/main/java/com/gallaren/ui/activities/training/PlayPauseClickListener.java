/*
 * Toggles the exercise loaded in TrMyExercisesFragment between playing and paused. The player, the
 * progress updates, the button image and the list row are kept in step.
 */
package com.gallaren.ui.activities.training;

import android.view.View;

import com.gallaren.R;

/**
 * The player bar's button pauses the exercise being played, or plays it on from where it was.
 */
public class PlayPauseClickListener implements View.OnClickListener {

    private final TrMyExercisesFragment fragment;

    public PlayPauseClickListener(TrMyExercisesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Nothing is loaded yet, or the last load failed.
        if (fragment.mediaPlayer == null) {
            return;
        }
        if (fragment.mediaPlayer.isPlaying()) {
            fragment.mediaPlayer.pause();
            // Progress updates stop while paused, so the seek bar stays where the audio stopped.
            fragment.handler.removeCallbacks(fragment.progressRunnable);
            fragment.playPauseButton.setImageResource(R.drawable.record_ex_audio_play);
            fragment.postPlayState((int) fragment.playingPosition, false);
        } else {
            fragment.mediaPlayer.start();
            // Removing before posting keeps a single progressRunnable chain running, even if one
            // was still pending.
            fragment.handler.removeCallbacks(fragment.progressRunnable);
            fragment.handler.post(fragment.progressRunnable);
            fragment.playPauseButton.setImageResource(R.drawable.record_ex_audio_pause);
            fragment.postPlayState((int) fragment.playingPosition, true);
        }
    }
}
