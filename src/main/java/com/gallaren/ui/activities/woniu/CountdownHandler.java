package com.gallaren.ui.activities.woniu;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

/**
 * The seconds left before a new verification code may be asked for (message 123, the seconds in
 * obj): shown on the code button, which is enabled again at 0.
 */
class CountdownHandler extends Handler {

    private RegisterActivity registerActivity;
    private ForgetPwdActivity forgetPwdActivity;

    CountdownHandler(RegisterActivity activity) {
        this.registerActivity = activity;
    }

    CountdownHandler(ForgetPwdActivity activity) {
        this.forgetPwdActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 123) {
            return;
        }
        TextView button = registerActivity != null ? registerActivity.verifyCodeButton : forgetPwdActivity.sendCodeView;
        int seconds = (Integer) msg.obj;
        if (seconds > 0) {
            button.setEnabled(false);
            button.setText(seconds + "秒后重新获取");
        } else {
            button.setEnabled(true);
            button.setText("获取验证码");
        }
    }
}
