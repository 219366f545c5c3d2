/*
 * Click handler that finishes PalyVideoAndAudioActivity, whatever view it is attached to.
 */
package com.gallaren.ui.activities.training;

import android.view.View;

/**
 * The player screen's back button closes it.
 */
public class FrameClickListener implements View.OnClickListener {

    private final PalyVideoAndAudioActivity activity;

    public FrameClickListener(PalyVideoAndAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
