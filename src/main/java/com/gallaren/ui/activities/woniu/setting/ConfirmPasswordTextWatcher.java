/*
 * Watches the repeat-password field after each edit and shows or hides the activity's wrong icon.
 * It compares against the current text of the new-password field.
 */
package com.gallaren.ui.activities.woniu.setting;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * The repeated password: the wrong mark shows once it is as long as the new password but differs.
 */
class ConfirmPasswordTextWatcher implements TextWatcher {

    private final UpdatePasswordActivity activity;

    ConfirmPasswordTextWatcher(UpdatePasswordActivity activity) {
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
        String password = activity.passwordEdit.getText().toString();
        // A mismatch is only judged once the repeat is at least as long as the password, so a
        // prefix still being typed is not flagged. With password "abc12", typing "ab" shows
        // nothing, while "abd12" shows the mark.
        boolean wrong = s.length() >= password.length() && !password.equals(s.toString());
        // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift as the
        // mark toggles.
        activity.wrongIcon.setVisibility(wrong && s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
