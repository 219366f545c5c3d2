/*
 * Keeps the last position the user dragged to as a fraction of the bar and seeks the player only
 * on release, so playback does not jump while dragging.
 */
package com.gallaren.ui.activities.filter;

import android.widget.SeekBar;

/**
 * Dragging the seek bar moves the show to the point let go of.
 */
class SearchSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    private final Filter30sSearchActivity activity;

    SearchSeekBarListener(Filter30sSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && seekBar.getMax() > 0) {
            activity.progressRatio = (float) progress / seekBar.getMax();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (activity.mediaPlayer != null) {
            // The fraction is scaled by the show's duration, e.g. 30 of 100 on a duration of 20000
            // seeks to 6000.
            activity.mediaPlayer.seekTo(Math.round(activity.progressRatio * activity.duration));
        }
    }
}
