package com.gallaren.ui.activities;

/**
 * Ends the wait for the second back press: the next one asks again.
 */
public class ExitResetTask implements Runnable {

    private final MainActivity activity;

    public ExitResetTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitPending = false;
    }
}
