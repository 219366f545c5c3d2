package com.gallaren.ui.activities.woniu.setting;

import android.view.View;

import com.gallaren.app.NBApplication;

/**
 * "Yes" to downloading over the mobile network: allowed from now on.
 */
class NetworkConfirmListener implements View.OnClickListener {

    private final SetActivity activity;

    NetworkConfirmListener(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NBApplication.getInstance().getSpUtil().setDownloadAllowedNetworkType(1);
        activity.networkToggle.setChecked(true);
    }
}
