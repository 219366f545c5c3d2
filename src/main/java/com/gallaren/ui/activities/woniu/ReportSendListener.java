package com.gallaren.ui.activities.woniu;

import android.view.View;

import com.gallaren.ui.widgets.IosAlertDialog;

/**
 * "Send" in the report dialog: the user is reported for the reason typed in.
 */
class ReportSendListener implements View.OnClickListener {

    private final OtherUserActivity activity;
    private final IosAlertDialog dialog;

    ReportSendListener(OtherUserActivity activity, IosAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String reason = dialog.getReason();
        activity.submitReport(reason);
    }
}
