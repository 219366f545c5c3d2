/*
 * Opens, through OpenUser, the page of the other user in the conversation at a fixed position in
 * IMailActivity's adapter. The InteractsUserId is taken from that row at tap time.
 */
package com.gallaren.ui.activities.woniu.message;

import android.view.View;

/**
 * The portrait of a conversation: opens the other user's page.
 */
class IMailAvatarClickListener implements View.OnClickListener {

    private final IMailActivity.IMailAdapter adapter;
    private final int position;

    IMailAvatarClickListener(IMailActivity.IMailAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        OpenUser.open(adapter.context, adapter.getDataAt(position).getInteractsUserId());
    }
}
