/*
 * Serves the password fields of both login screens: the constructor used sets one activity field,
 * and afterTextChanged picks that screen's clear button.
 */
package com.gallaren.ui.activities.woniu;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;

/**
 * Shows the password field's clear button while the field holds text.
 */
class PasswordTextWatcher implements TextWatcher {

    /**
     * Each constructor sets one of these two; the other stays null.
     */
    private LoginActivity loginActivity;
    private OtherLoginActivity otherLoginActivity;

    PasswordTextWatcher(LoginActivity activity) {
        this.loginActivity = activity;
    }

    PasswordTextWatcher(OtherLoginActivity activity) {
        this.otherLoginActivity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null loginActivity means the watcher belongs to OtherLoginActivity, whose button has
        // another name.
        ImageButton clear = loginActivity != null ? loginActivity.deletePasswordButton
                : otherLoginActivity.clearPasswordButton;
        clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
