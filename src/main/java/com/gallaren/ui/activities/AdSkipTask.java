/*
 * Runs on a Timer thread, so it posts its work to the UI thread before starting the main screen
 * and finishing the ad page.
 */
package com.gallaren.ui.activities;

import android.content.Intent;

import java.util.TimerTask;

/**
 * Ends the ad page and opens the main screen.
 */
public class AdSkipTask extends TimerTask {

    private final AppAdActivity activity;

    public AdSkipTask(AppAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the work when the ad page is already finishing, so nothing is started from
                // a page that is leaving.
                if (activity.isFinishing()) {
                    return;
                }
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();
            }
        });
    }
}
