package com.gallaren.ui.activities.training;

import com.gallaren.R;

/**
 * Shows on the list row at position, and on the player bar's button, whether it plays or is
 * paused.
 */
public class PlayStateRunnable implements Runnable {

    private final TrMyExercisesFragment fragment;
    private final boolean isPlaying;
    private final int position;

    public PlayStateRunnable(TrMyExercisesFragment fragment, boolean isPlaying, int position) {
        this.fragment = fragment;
        this.isPlaying = isPlaying;
        this.position = position;
    }

    @Override
    public void run() {
        if (fragment.getView() == null) {
            return;
        }
        fragment.playPauseButton.setImageResource(isPlaying ? R.drawable.record_ex_audio_pause : R.drawable.record_ex_audio_play);
        fragment.updatePlayOrPauseCover(position);
    }
}
