package com.gallaren.ui.activities.filter;

import com.gallaren.utils.StringUtil;

/**
 * While the show plays, moves the seek bar (in seconds) and the time label once a second.
 */
class PlayProgressRunnable implements Runnable {

    private final Filter30sSearchActivity activity;

    PlayProgressRunnable(Filter30sSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.mediaPlayer == null || !activity.mediaPlayer.isPlaying()) {
            return;
        }
        int seconds = Math.round(activity.mediaPlayer.getCurrentPosition() / 1000.0f);
        activity.seekBar.setProgress(seconds);
        activity.timeText.setText(StringUtil.toTimeStr(seconds));
        activity.handler.postDelayed(this, 1000);
    }
}
