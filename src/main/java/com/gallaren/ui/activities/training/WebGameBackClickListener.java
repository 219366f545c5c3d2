package com.gallaren.ui.activities.training;

import android.view.View;

/**
 * The game page's back button goes back in the page's history, or closes the screen.
 */
public class WebGameBackClickListener implements View.OnClickListener {

    private final WebGameActivity activity;

    public WebGameBackClickListener(WebGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        } else {
            activity.finish();
        }
    }
}
