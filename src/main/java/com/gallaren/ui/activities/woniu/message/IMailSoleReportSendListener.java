package com.gallaren.ui.activities.woniu.message;

import android.view.View;

import com.gallaren.ui.widgets.IosAlertDialog;

/**
 * "Send" in the report dialog: the message is reported for the reason typed in.
 */
class IMailSoleReportSendListener implements View.OnClickListener {

    private final IMailSoleActivity activity;
    private final IosAlertDialog dialog;
    private final int position;

    IMailSoleReportSendListener(IMailSoleActivity activity, IosAlertDialog dialog, int position) {
        this.activity = activity;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String reason = dialog.getReason();
        activity.reportMessage(position, reason);
    }
}
