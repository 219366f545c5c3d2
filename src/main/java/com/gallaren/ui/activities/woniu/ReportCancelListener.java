package com.gallaren.ui.activities.woniu;

import android.view.View;

/**
 * "Cancel" in the report dialog: nothing is reported.
 */
class ReportCancelListener implements View.OnClickListener {

    private final OtherUserActivity activity;

    ReportCancelListener(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
