package com.gallaren.ui.activities.training;

/**
 * The game page started a round (with its settings): the microphone starts being measured.
 */
public class StartFunctionParamRunnable implements Runnable {

    private final WebBragGameActivity activity;

    public StartFunctionParamRunnable(WebBragGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.AndroidstartRecord();
        }
    }
}
