/*
 * Clears the login screen's password field by setting its text to an empty string.
 */
package com.gallaren.ui.activities.woniu;

import android.view.View;

/**
 * Clears the password field.
 */
class DeletePasswordClickListener implements View.OnClickListener {

    private final LoginActivity activity;

    DeletePasswordClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.passwordEdit.setText("");
    }
}
