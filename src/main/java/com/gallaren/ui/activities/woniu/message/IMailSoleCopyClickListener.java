/*
 * Click handler for Copy in a message's menu in IMailSoleActivity. It dismisses the menu and
 * passes the text of the message at the stored position to CopyText.copy.
 */
package com.gallaren.ui.activities.woniu.message;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * "Copy" in a message's menu: the message's text is copied.
 */
class IMailSoleCopyClickListener implements View.OnClickListener {

    private final IMailSoleActivity activity;
    private final AlertDialog dialog;
    private final int position;

    IMailSoleCopyClickListener(IMailSoleActivity activity, AlertDialog dialog, int position) {
        this.activity = activity;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // position goes straight to the adapter, with no header offset.
        CopyText.copy(activity, activity.adapter.getItem(position).getContent());
    }
}
