package com.gallaren.ui.activities.woniu;

import android.view.View;

/**
 * "No" to downloading over the mobile network: downloads stay on Wi-Fi.
 */
class NetworkNoClickListener implements View.OnClickListener {

    private final SetActivity activity;

    NetworkNoClickListener(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
