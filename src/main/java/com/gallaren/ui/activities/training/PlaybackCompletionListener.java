package com.gallaren.ui.activities.training;

import android.media.MediaPlayer;

import com.gallaren.R;

/**
 * When the exercise has played to its end: the progress updates stop, the bar goes back to the
 * start and the list row shows "play" again.
 */
public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    private final TrMyExercisesFragment fragment;

    public PlaybackCompletionListener(TrMyExercisesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        fragment.handler.removeCallbacks(fragment.progressRunnable);
        fragment.currentPosition = 0;
        fragment.playProgress = 0f;
        fragment.progressSeekBar.setProgress(0);
        fragment.playPauseButton.setImageResource(R.drawable.record_ex_audio_play);
        fragment.postPlayState((int) fragment.playingPosition, false);
    }
}
