/*
 * Empties AttestationAisle2Activity's phone field when its clear button is tapped. With
 * PhoneTextWatcher on the field, the empty text also hides that button.
 */
package com.gallaren.ui.activities.woniu.attestation;

import android.view.View;

/**
 * Clears the phone field.
 */
class DeleteClickListener implements View.OnClickListener {

    private final AttestationAisle2Activity activity;

    DeleteClickListener(AttestationAisle2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.phoneEdit.setText("");
    }
}
