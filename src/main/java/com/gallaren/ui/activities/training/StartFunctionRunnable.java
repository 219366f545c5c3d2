package com.gallaren.ui.activities.training;

/**
 * The game page started a round: the microphone starts being measured.
 */
public class StartFunctionRunnable implements Runnable {

    private final WebBragGameActivity activity;

    public StartFunctionRunnable(WebBragGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.AndroidstartRecord();
        }
    }
}
