/*
 * Shows the share popup at the bottom of WebGameActivity's web view. The popup is created with
 * GAME_URL on first use and reused afterwards. Nothing happens once the activity is finishing.
 */
package com.gallaren.ui.activities.training;

import android.view.Gravity;

import com.gallaren.ui.popup.SharePopupWindow;

/**
 * The game reported its result: the share panel comes up over the page.
 */
public class JsParamUiRunnable implements Runnable {

    static final String GAME_URL = "http://203.0.113.10:9651/";

    private final WebGameActivity activity;

    public JsParamUiRunnable(WebGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Guards against showing a popup on a window that is going away.
        if (activity.isFinishing()) {
            return;
        }
        if (activity.gameController == null) {
            activity.gameController = new SharePopupWindow(activity, GAME_URL);
        }
        activity.gameController.showAtLocation(activity.webView, Gravity.BOTTOM, 0, 0);
    }
}
