package com.gallaren.ui.activities.courses;

import android.app.Activity;
import android.view.View;

/**
 * "Cancel" in the log-in question: the dialog closes and the screen stays as it is.
 */
class LoginCancelListener implements View.OnClickListener {

    private final Activity activity;

    LoginCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
