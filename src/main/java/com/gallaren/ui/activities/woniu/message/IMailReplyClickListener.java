/*
 * Click handler for Reply in a conversation's menu in IMailActivity. It closes the menu, then
 * opens IMailSoleActivity for the row's other user, passing that user's id and name as the UserId
 * and UserNickName extras.
 */
package com.gallaren.ui.activities.woniu.message;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.gallaren.models.bean.MessageIMailData;

/**
 * "Reply" in a conversation's menu: the conversation with the other user opens.
 */
class IMailReplyClickListener implements View.OnClickListener {

    private final IMailActivity activity;
    private final AlertDialog dialog;
    private final int position;

    IMailReplyClickListener(IMailActivity activity, AlertDialog dialog, int position) {
        this.activity = activity;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The menu closes first so it is not still open when the user comes back.
        dialog.dismiss();
        MessageIMailData item = activity.adapter.getDataAt(position);
        activity.startActivity(new Intent(activity, IMailSoleActivity.class)
                .putExtra("UserId", item.getInteractsUserId())
                .putExtra("UserNickName", item.getToUserName()));
    }
}
