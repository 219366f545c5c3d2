/*
 * Handles "delete" in a conversation's menu dialog. The dialog closes, and then
 * IMailActivity.deleteMessage runs for the conversation's position.
 */
package com.gallaren.ui.activities.woniu.message;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * "Delete" in a conversation's menu: the conversation is deleted.
 */
class IMailDeleteClickListener implements View.OnClickListener {

    private final IMailActivity activity;
    private final AlertDialog dialog;
    private final int position;

    IMailDeleteClickListener(IMailActivity activity, AlertDialog dialog, int position) {
        this.activity = activity;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so it is already gone whatever deleteMessage does next.
        dialog.dismiss();
        activity.deleteMessage(position);
    }
}
