package com.gallaren.ui.activities.filter;

import com.gallaren.media.audio.AudioRecordUtil;

/**
 * Starts the recorder, a moment after the accompaniment began playing.
 */
class DelayedStartRunnable implements Runnable {

    private final FilterVocalRecordActivity activity;

    DelayedStartRunnable(FilterVocalRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.recording) {
            AudioRecordUtil.getInstance().mHandler.sendEmptyMessage(1);
        }
    }
}
