package com.gallaren.ui.activities.woniu.message;

import android.view.View;

/**
 * "Other reason" of the report sheet: the reason is asked for.
 */
class IMailSolePopItem2Listener implements View.OnClickListener {

    private final IMailSoleActivity activity;
    private final int position;

    IMailSolePopItem2Listener(IMailSoleActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        activity.showReportDialog(position);
    }
}
