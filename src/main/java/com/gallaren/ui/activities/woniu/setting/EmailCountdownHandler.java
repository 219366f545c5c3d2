package com.gallaren.ui.activities.woniu.setting;

import android.os.Handler;
import android.os.Message;

/**
 * The seconds left before a new verification code may be asked for (message 123, the seconds in
 * obj): shown on the code button, which is enabled again at 0.
 */
class EmailCountdownHandler extends Handler {

    private final UpdateEmailActivity activity;

    EmailCountdownHandler(UpdateEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 123) {
            return;
        }
        int seconds = (Integer) msg.obj;
        if (seconds > 0) {
            activity.sendCodeButton.setEnabled(false);
            activity.sendCodeButton.setText(seconds + "秒后重新获取");
        } else {
            activity.sendCodeButton.setEnabled(true);
            activity.sendCodeButton.setText("获取验证码");
        }
    }
}
