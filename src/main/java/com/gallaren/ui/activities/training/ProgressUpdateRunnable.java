package com.gallaren.ui.activities.training;

import com.gallaren.utils.StringUtil;

/**
 * Once a second, shows how far the exercise being played has got, on the time text and the seek
 * bar (in seconds), unless the user is dragging the bar. Stops when the player is gone.
 */
public class ProgressUpdateRunnable implements Runnable {

    private final TrMyExercisesFragment fragment;

    public ProgressUpdateRunnable(TrMyExercisesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.mediaPlayer == null) {
            return;
        }
        if (!fragment.isSeeking) {
            fragment.currentPosition = fragment.mediaPlayer.getCurrentPosition();
            fragment.playProgress = fragment.durationMs > 0 ? fragment.currentPosition / (float) fragment.durationMs : 0f;
            fragment.timeTextView.setText(StringUtil.toTimeStr(Math.round(fragment.currentPosition / 1000f)) + " / "
                    + StringUtil.toTimeStr(Math.round(fragment.durationMs / 1000f)));
            fragment.progressSeekBar.setProgress(Math.round(fragment.currentPosition / 1000f));
        }
        fragment.handler.postDelayed(this, 1000);
    }
}
