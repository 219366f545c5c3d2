package com.gallaren.ui.activities;

import android.content.Intent;

import com.gallaren.app.NBApplication;

import java.util.TimerTask;

/**
 * Ends the splash: on the first run the welcome pages follow (and the first run is over), else
 * the ad page, which hands on to the main screen.
 */
public class StartTimerTask extends TimerTask {

    private final AppStartActivity activity;

    public StartTimerTask(AppStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                Class<?> next = AppAdActivity.class;
                if (activity.firstApp) {
                    NBApplication.getInstance().getSpUtil().setIsFirstApp(false);
                    next = WelcomActivity.class;
                }
                activity.startActivity(new Intent(activity, next));
                activity.finish();
            }
        });
    }
}
