package com.gallaren.ui.activities.woniu;

import android.view.View;

/**
 * "No" to logging out: the user stays logged in.
 */
class LogoutNoClickListener implements View.OnClickListener {

    private final SetActivity activity;

    LogoutNoClickListener(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
