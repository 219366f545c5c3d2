package com.gallaren.ui.activities.filter;

import android.view.View;

/**
 * "No" in the question whether to stop recording: the recording goes on.
 */
class CancelClickListener implements View.OnClickListener {

    private final FilterVocalRecordActivity activity;

    CancelClickListener(FilterVocalRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
