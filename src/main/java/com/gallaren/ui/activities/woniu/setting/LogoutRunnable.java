package com.gallaren.ui.activities.woniu.setting;

/**
 * The background part of logging out: the logout request is sent.
 */
class LogoutRunnable implements Runnable {

    private final SetActivity activity;
    private final String token;
    private final String deviceNo;

    LogoutRunnable(SetActivity activity, String token, String deviceNo) {
        this.activity = activity;
        this.token = token;
        this.deviceNo = deviceNo;
    }

    @Override
    public void run() {
        activity.requestLogout(token, deviceNo);
    }
}
