package com.gallaren.ui.activities.woniu.setting;

import android.view.View;

/**
 * "No" to downloading over the mobile network: the switch goes back off.
 */
class NetworkCancelListener implements View.OnClickListener {

    private final SetActivity activity;

    NetworkCancelListener(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.networkToggle.setChecked(false);
    }
}
