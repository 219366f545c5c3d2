/*
 * Starts LoginActivity from the held activity when tapped, without finishing that activity.
 */
package com.gallaren.ui.activities.courses;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gallaren.ui.activities.woniu.LoginActivity;

/**
 * "Log in" in the log-in question: opens the log-in screen.
 */
class LoginConfirmListener implements View.OnClickListener {

    private final Activity activity;

    LoginConfirmListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
