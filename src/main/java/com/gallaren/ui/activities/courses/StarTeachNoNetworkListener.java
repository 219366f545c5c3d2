package com.gallaren.ui.activities.courses;

import android.view.View;

/**
 * A tap on the no-network view hides it and loads the star list again.
 */
class StarTeachNoNetworkListener implements View.OnClickListener {

    private final StarTeachActivity activity;

    StarTeachNoNetworkListener(StarTeachActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.noNetworkView.setVisibility(View.GONE);
        activity.loadFirstPage();
    }
}
