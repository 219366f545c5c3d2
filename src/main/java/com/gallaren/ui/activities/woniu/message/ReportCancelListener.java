package com.gallaren.ui.activities.woniu.message;

import android.view.View;

/**
 * "Cancel" in the report dialog: nothing is reported.
 */
class ReportCancelListener implements View.OnClickListener {

    private final CommentActivity activity;

    ReportCancelListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
