/*
 * Click handler for Report in a comment's menu. It dismisses the menu, then asks CommentActivity
 * to show its report dialog for the stored position, where the reason is typed.
 */
package com.gallaren.ui.activities.woniu.message;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * "Report" in a comment's menu: the reason is asked for.
 */
class MenuReportClickListener implements View.OnClickListener {

    private final CommentActivity activity;
    private final AlertDialog dialog;
    private final int position;

    MenuReportClickListener(CommentActivity activity, AlertDialog dialog, int position) {
        this.activity = activity;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.showReportDialog(position);
    }
}
