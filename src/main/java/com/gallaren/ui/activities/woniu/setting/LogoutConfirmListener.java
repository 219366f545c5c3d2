/*
 * On confirming logout, shows the activity's progress dialog. It then starts the background logout
 * with the current session token and the device's Android ID.
 */
package com.gallaren.ui.activities.woniu.setting;

import android.view.View;

import com.gallaren.common.util.UserSession;
import com.gallaren.utils.GetDeviceInfo;

/**
 * "Yes" to logging out: the server is told in the background.
 */
class LogoutConfirmListener implements View.OnClickListener {

    private final SetActivity activity;

    LogoutConfirmListener(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.progressDialog.setMessage("退出中，请稍后...");
        // SetHandler dismisses this dialog on the next message it handles, whatever the outcome.
        activity.progressDialog.show();
        activity.startBackgroundTask(UserSession.getToken(), GetDeviceInfo.getAndroidId());
    }
}
