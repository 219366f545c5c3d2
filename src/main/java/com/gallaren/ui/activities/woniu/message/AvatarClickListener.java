/*
 * Opens, through OpenUser, the page of the user who wrote the comment at a fixed position in
 * CommentActivity's adapter.
 */
package com.gallaren.ui.activities.woniu.message;

import android.view.View;

/**
 * A commenter's portrait: opens the commenter's page.
 */
class AvatarClickListener implements View.OnClickListener {

    private final CommentActivity.CommentAdapter adapter;
    private final int position;

    AvatarClickListener(CommentActivity.CommentAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The comment is looked up at tap time, not when the listener was made.
        OpenUser.open(adapter.context, adapter.getComment(position).getUserId());
    }
}
