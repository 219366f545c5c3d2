/*
 * Only afterTextChanged acts. It stores the description's length in the activity and writes it as
 * a count such as 37/140.
 */
package com.gallaren.ui.activities.filter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Counts the description's characters and shows the count against the limit of 140.
 */
class DescriptionWatcher implements TextWatcher {

    /**
     * Used only in the label. The watcher does not cut longer text, so 150 characters show as
     * 150/140.
     */
    private static final int MAX_LENGTH = 140;

    private final FilterPublishActivity activity;

    DescriptionWatcher(FilterPublishActivity activity) {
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
        activity.descriptionLength = s.length();
        activity.descriptionCountText.setText(activity.descriptionLength + "/" + MAX_LENGTH);
    }
}
