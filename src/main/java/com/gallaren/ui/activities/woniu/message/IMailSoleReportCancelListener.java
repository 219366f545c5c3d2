package com.gallaren.ui.activities.woniu.message;

import android.view.View;

/**
 * "Cancel" in the report dialog: nothing is reported.
 */
class IMailSoleReportCancelListener implements View.OnClickListener {

    private final IMailSoleActivity activity;

    IMailSoleReportCancelListener(IMailSoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
