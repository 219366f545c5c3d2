package com.gallaren.ui.activities.woniu.message;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the list while no reply has been typed puts the reply field and the keyboard away; the
 * touch goes on to the list.
 */
class CommentListTouchListener implements View.OnTouchListener {

    private final CommentActivity activity;

    CommentListTouchListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && activity.inputLayout.getVisibility() == View.VISIBLE
                && (TextUtils.isEmpty(activity.commentEdit.getText())
                || activity.commentEdit.getText().toString().endsWith("："))) {
            CommentActivity.hideKeyboard(activity);
            activity.inputLayout.setVisibility(View.GONE);
        }
        return false;
    }
}
