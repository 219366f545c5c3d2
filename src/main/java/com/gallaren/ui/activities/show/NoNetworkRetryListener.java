package com.gallaren.ui.activities.show;

import android.view.View;

/**
 * A tap on the top list's no-network view hides it and loads the first page again.
 */
class NoNetworkRetryListener implements View.OnClickListener {

    private final Top100Activity activity;

    NoNetworkRetryListener(Top100Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.noNetworkView.setVisibility(View.GONE);
        activity.page = 1;
        activity.loadTop100();
    }
}
