/*
 * Works with ProgressUpdateRunnable through the fragment's isSeeking flag. While a drag is on, the
 * runnable leaves the time text and the bar alone, and this listener writes the dragged time
 * instead. Bar progress is in whole seconds, while player positions are in milliseconds.
 */
package com.gallaren.ui.activities.training;

import android.widget.SeekBar;

import com.gallaren.utils.StringUtil;

/**
 * Dragging the player bar's seek bar (in seconds) shows the time under the finger and, when let
 * go, moves the playback there.
 */
public class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    private final TrMyExercisesFragment fragment;

    public SeekBarChangeListener(TrMyExercisesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code arrives with fromUser false and is ignored, so only real drags
        // rewrite the text.
        if (fromUser) {
            fragment.timeTextView.setText(StringUtil.toTimeStr(progress) + " / "
                    + StringUtil.toTimeStr(Math.round(fragment.durationMs / 1000f)));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        fragment.isSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Cleared before seeking, so the next tick of the runnable resumes its updates.
        fragment.isSeeking = false;
        if (fragment.mediaPlayer != null) {
            // Seconds are turned into milliseconds and capped at the duration. Example: progress
            // 185 with durationMs 184500 gives min(185000, 184500) = 184500.
            fragment.currentPosition = Math.min(seekBar.getProgress() * 1000, fragment.durationMs);
            fragment.mediaPlayer.seekTo(fragment.currentPosition);
        }
    }
}
