package com.gallaren.ui.activities.filter;

import android.view.View;

import com.gallaren.ui.activities.filter.handler.RecordHandler;

/**
 * "Yes" in the question whether to stop recording: the take is dropped and the screen left.
 */
class ConfirmClickListener implements View.OnClickListener {

    private final FilterVocalRecordActivity activity;

    ConfirmClickListener(FilterVocalRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handler.sendEmptyMessage(RecordHandler.CANCEL);
    }
}
