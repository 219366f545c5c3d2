package com.gallaren.ui.activities.woniu.message;

import android.view.View;

/**
 * The second item of a comment's action sheet: the reply field opens.
 */
class ActionSheetReplyListener implements View.OnClickListener {

    private final CommentActivity activity;
    private final int position;

    ActionSheetReplyListener(CommentActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ReplyClickListener.startReply(activity, position);
    }
}
