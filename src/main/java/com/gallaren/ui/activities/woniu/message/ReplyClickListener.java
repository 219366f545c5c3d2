package com.gallaren.ui.activities.woniu.message;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The reply button of a comment: the reply field opens addressed to the comment's writer.
 */
class ReplyClickListener implements View.OnClickListener {

    private final CommentActivity.CommentAdapter adapter;
    private final int position;

    ReplyClickListener(CommentActivity.CommentAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /** opens the reply field for the comment at position, with the keyboard */
    static void startReply(CommentActivity activity, int position) {
        activity.replyPosition = position;
        activity.inputLayout.setVisibility(View.VISIBLE);
        activity.commentEdit.setText("回复 " + activity.adapter.getComment(position).getNickName() + "：");
        activity.commentEdit.setSelection(activity.commentEdit.getText().length());
        activity.commentEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity.commentEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onClick(View v) {
        startReply((CommentActivity) adapter.context, position);
    }
}
