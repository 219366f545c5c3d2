/*
 * Click handler for Copy in a comment's menu in CommentActivity. It dismisses the menu and passes
 * the text of the comment at the stored position to CopyText.copy.
 */
package com.gallaren.ui.activities.woniu.message;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * "Copy" in a comment's menu: the comment's text is copied.
 */
class MenuCopyClickListener implements View.OnClickListener {

    private final CommentActivity activity;
    private final AlertDialog dialog;
    private final int position;

    MenuCopyClickListener(CommentActivity activity, AlertDialog dialog, int position) {
        this.activity = activity;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // position goes straight to getComment, with no header offset.
        CopyText.copy(activity, activity.adapter.getComment(position).getContent());
    }
}
