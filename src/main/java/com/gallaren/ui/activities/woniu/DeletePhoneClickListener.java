/*
 * Clears the login screen's phone field by setting its text to an empty string.
 */
package com.gallaren.ui.activities.woniu;

import android.view.View;

/**
 * Clears the phone field.
 */
class DeletePhoneClickListener implements View.OnClickListener {

    private final LoginActivity activity;

    DeletePhoneClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.phoneEdit.setText("");
    }
}
