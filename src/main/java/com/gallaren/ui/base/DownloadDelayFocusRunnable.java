/*
 * Hides CameraDownloadBaseActivity's focus mark when run; a null focusView is skipped, so it does
 * nothing before the view exists.
 */
package com.gallaren.ui.base;

import android.view.View;

/**
 * Hides the focus mark after a focus.
 */
public class DownloadDelayFocusRunnable implements Runnable {

    private final CameraDownloadBaseActivity activity;

    public DownloadDelayFocusRunnable(CameraDownloadBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.focusView != null) {
            activity.focusView.setVisibility(View.INVISIBLE);
        }
    }
}
