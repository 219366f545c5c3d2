package com.gallaren.ui.activities.courses;

import android.view.View;

/**
 * A tap on the no-network view hides it and asks for the styles again.
 */
class NoNetworkRetryListener implements View.OnClickListener {

    private final TeachStyleActivity activity;

    NoNetworkRetryListener(TeachStyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.noNetworkView.setVisibility(View.GONE);
        activity.requestStyles();
    }
}
