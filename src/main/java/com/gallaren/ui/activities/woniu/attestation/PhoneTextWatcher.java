/*
 * Keeps the clear button of AttestationAisle2Activity's phone field in step with the field's text.
 * Only afterTextChanged acts; the other two callbacks are empty.
 */
package com.gallaren.ui.activities.woniu.attestation;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the phone field's clear button while the field holds text.
 */
class PhoneTextWatcher implements TextWatcher {

    private final AttestationAisle2Activity activity;

    PhoneTextWatcher(AttestationAisle2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // INVISIBLE keeps the button's space in the layout, unlike GONE. Typing one digit shows
        // the button, and deleting that digit hides it again.
        activity.deleteButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
