/*
 * Saves the download network setting on a confirming click and redraws the switch in its on state.
 */
package com.gallaren.ui.activities.woniu;

import android.view.View;

import com.gallaren.R;
import com.gallaren.app.NBApplication;

/**
 * "Yes" to downloading over the mobile network: allowed from now on.
 */
class NetworkYesClickListener implements View.OnClickListener {

    private final SetActivity activity;

    NetworkYesClickListener(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Written to the preferences, so the setting outlasts this screen and the process.
        NBApplication.getInstance().getSpUtil().setDownloadAllowedNetworkType(1);
        activity.networkSwitch.setBackgroundResource(R.drawable.ios7_switch_on);
    }
}
