/*
 * Click handler for Delete in a comment's menu. It dismisses the menu, then hands the stored
 * position to CommentActivity.deleteComment, which does the deleting.
 */
package com.gallaren.ui.activities.woniu.message;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * "Delete" in a comment's menu: the comment is deleted.
 */
class MenuDeleteClickListener implements View.OnClickListener {

    private final CommentActivity activity;
    private final AlertDialog dialog;
    /**
     * Position of the comment, passed on unchanged.
     */
    private final int position;

    MenuDeleteClickListener(CommentActivity activity, AlertDialog dialog, int position) {
        this.activity = activity;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.deleteComment(position);
    }
}
