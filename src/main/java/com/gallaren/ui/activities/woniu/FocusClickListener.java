/*
 * Opens the followed-users screen for the user being viewed, with that user's id and, once
 * userData is set, the nickname; a tap before that still opens it with the id alone.
 */
package com.gallaren.ui.activities.woniu;

import android.content.Intent;
import android.view.View;

/**
 * The count in the other user's strip: opens that user's 关注的人.
 */
class FocusClickListener implements View.OnClickListener {

    private final OtherUserActivity activity;

    FocusClickListener(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, FocusActivity.class).putExtra("UserId", activity.userId);
        if (activity.userData != null) {
            intent.putExtra("UserNickName", activity.userData.getNickName());
        }
        activity.startActivity(intent);
    }
}
