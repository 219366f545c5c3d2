package com.gallaren.ui.activities.training;

/**
 * The game asked to leave: the share panel closes if it is up, and the page goes back, or the
 * screen closes.
 */
public class JsCallUiRunnable implements Runnable {

    private final WebGameActivity activity;

    public JsCallUiRunnable(WebGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.gameController != null && activity.gameController.isShowing()) {
            activity.gameController.dismiss();
        }
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        } else {
            activity.finish();
        }
    }
}
