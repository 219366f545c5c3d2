/*
 * Hides CameraBaseActivity's focus mark when run; a null focusView is skipped, so it does nothing
 * before the view exists.
 */
package com.gallaren.ui.base;

import android.view.View;

/**
 * Hides the focus mark after a focus.
 */
public class RecordDelayFocusRunnable implements Runnable {

    private final CameraBaseActivity activity;

    public RecordDelayFocusRunnable(CameraBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.focusView != null) {
            activity.focusView.setVisibility(View.INVISIBLE);
        }
    }
}
