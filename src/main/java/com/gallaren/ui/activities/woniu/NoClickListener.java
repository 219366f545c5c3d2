package com.gallaren.ui.activities.woniu;

import android.view.View;

/**
 * "No" when the new version has been downloaded: it is not installed now.
 */
class NoClickListener implements View.OnClickListener {

    private final AboutActivity activity;

    NoClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
