package com.gallaren.ui.activities.woniu.message;

import android.view.View;

/**
 * The third item of a comment's action sheet: the comment is deleted.
 */
class ActionSheetDeleteListener implements View.OnClickListener {

    private final CommentActivity activity;
    private final int position;

    ActionSheetDeleteListener(CommentActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        activity.deleteComment(position);
    }
}
