package com.gallaren.ui.activities.woniu.message;

import android.view.View;

import com.gallaren.ui.widgets.IosAlertDialog;

/**
 * "Send" in the report dialog: the comment is reported for the reason typed in.
 */
class ReportSendListener implements View.OnClickListener {

    private final CommentActivity activity;
    private final IosAlertDialog dialog;
    private final int position;

    ReportSendListener(CommentActivity activity, IosAlertDialog dialog, int position) {
        this.activity = activity;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String reason = dialog.getReason();
        activity.reportComment(position, reason);
    }
}
