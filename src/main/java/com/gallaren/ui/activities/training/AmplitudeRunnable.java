package com.gallaren.ui.activities.training;

/**
 * Takes the next reading of the microphone's loudness.
 */
public class AmplitudeRunnable implements Runnable {

    private final WebBragGameActivity activity;

    public AmplitudeRunnable(WebBragGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.sampleAmplitude();
    }
}
