/*
 * Click handler for Reply in a comment's menu. It dismisses the menu, then hands the activity and
 * the stored position to the static ReplyClickListener.startReply, which opens the reply field for
 * that comment.
 */
package com.gallaren.ui.activities.woniu.message;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * "Reply" in a comment's menu: the reply field opens.
 */
class MenuReplyClickListener implements View.OnClickListener {

    private final CommentActivity activity;
    private final AlertDialog dialog;
    private final int position;

    MenuReplyClickListener(CommentActivity activity, AlertDialog dialog, int position) {
        this.activity = activity;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        ReplyClickListener.startReply(activity, position);
    }
}
