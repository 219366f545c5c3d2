package com.gallaren.ui.activities.woniu.message;

import android.view.View;

/**
 * The first item of a comment's action sheet: the comment's text is copied.
 */
class ActionSheetCopyListener implements View.OnClickListener {

    private final CommentActivity activity;
    private final int position;

    ActionSheetCopyListener(CommentActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        CopyText.copy(activity, activity.adapter.getComment(position).getContent());
    }
}
