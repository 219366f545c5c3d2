package com.gallaren.ui.activities.woniu.setting;

import android.view.View;

/**
 * The no-network view: tries to load the help again.
 */
class HelpNoNetworkClickListener implements View.OnClickListener {

    private final HelpActivity activity;

    HelpNoNetworkClickListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.noNetworkView.setVisibility(View.GONE);
        activity.loadHelp();
    }
}
