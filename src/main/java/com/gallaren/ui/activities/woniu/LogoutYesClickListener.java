/*
 * Confirms a logout by passing the session token and the device's Android id to
 * SetActivity.logout.
 */
package com.gallaren.ui.activities.woniu;

import android.view.View;

import com.gallaren.common.util.UserSession;
import com.gallaren.utils.GetDeviceInfo;

/**
 * "Yes" to logging out: the server is told.
 */
class LogoutYesClickListener implements View.OnClickListener {

    private final SetActivity activity;

    LogoutYesClickListener(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Read at click time, so the token is that of the current login.
        activity.logout(UserSession.getToken(), GetDeviceInfo.getAndroidId());
    }
}
