/*
 * Watches LoginActivity's phone field and toggles its delete button after each edit.
 */
package com.gallaren.ui.activities.woniu;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the phone field's clear button while the field holds text.
 */
class PhoneTextWatcher implements TextWatcher {

    private final LoginActivity activity;

    PhoneTextWatcher(LoginActivity activity) {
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
        // INVISIBLE, not GONE, keeps the button's place in the layout; e.g. deleting the last
        // digit hides it without moving the field.
        activity.deletePhoneButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
