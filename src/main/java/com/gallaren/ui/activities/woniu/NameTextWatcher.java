/*
 * Watches OtherLoginActivity's account field and toggles its clear button after every edit.
 */
package com.gallaren.ui.activities.woniu;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the account field's clear button while the field holds text.
 */
class NameTextWatcher implements TextWatcher {

    private final OtherLoginActivity activity;

    NameTextWatcher(OtherLoginActivity activity) {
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
        // INVISIBLE, not GONE, keeps the button's room in the layout, so nothing moves when the
        // first character is typed or the last one deleted.
        activity.clearPhoneButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
