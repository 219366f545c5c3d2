package com.gallaren.ui.activities.training;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 carries a loudness reading (decibels / 100, as text); it is handed to the game page.
 */
public class DecibelHandler extends Handler {

    private final WebBragGameActivity activity;

    public DecibelHandler(WebBragGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && activity.webView != null && !activity.isFinishing()) {
            activity.webView.loadUrl("javascript:AndroidsetDecibel(" + msg.obj + ")");
        }
    }
}
