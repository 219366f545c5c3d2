package com.gallaren.ui.activities.filter;

import android.view.View;

/**
 * The title's back button closes the ad page.
 */
class AdCloseListener implements View.OnClickListener {

    private final ADWebActivity activity;

    AdCloseListener(ADWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
