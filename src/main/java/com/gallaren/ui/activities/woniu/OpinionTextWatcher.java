/*
 * Keeps the opinion screen's counter in step with the text, shown as length over MAX_LENGTH.
 */
package com.gallaren.ui.activities.woniu;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows how many characters the opinion has of the most it may have.
 */
class OpinionTextWatcher implements TextWatcher {

    static final int MAX_LENGTH = 200;

    private final OpinionActivity activity;

    OpinionTextWatcher(OpinionActivity activity) {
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
        // For 37 characters typed the counter reads "37/200"; s.length() counts UTF-16 units, so
        // some characters, such as emoji, count as two.
        activity.countText.setText(s.length() + "/" + MAX_LENGTH);
    }
}
