/*
 * Checks the new-password field after each edit with Utility.isValidPassword and shows the
 * activity's wrong icon while the text is invalid.
 */
package com.gallaren.ui.activities.woniu.setting;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.gallaren.util.Utility;

/**
 * The new password: the wrong mark shows while what was typed is not a valid password.
 */
class PasswordTextWatcher implements TextWatcher {

    private final UpdatePasswordActivity activity;

    PasswordTextWatcher(UpdatePasswordActivity activity) {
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
        // An empty field is not judged, so the mark stays hidden before typing and after clearing.
        // ConfirmPasswordTextWatcher sets the same icon, so the field edited last decides it.
        boolean wrong = s.length() > 0 && !Utility.isValidPassword(s.toString());
        activity.wrongIcon.setVisibility(wrong ? View.VISIBLE : View.INVISIBLE);
    }
}
