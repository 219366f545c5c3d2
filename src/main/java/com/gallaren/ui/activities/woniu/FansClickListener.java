/*
 * Opens the fans screen for the user being viewed, passing that user's id.
 */
package com.gallaren.ui.activities.woniu;

import android.content.Intent;
import android.view.View;

/**
 * The count in the other user's strip: opens that user's 粉丝.
 */
class FansClickListener implements View.OnClickListener {

    private final OtherUserActivity activity;

    FansClickListener(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, FansActivity.class).putExtra("UserId", activity.userId);
        // The nickname is added only when userData is set; a tap before that still opens the
        // screen with the id alone.
        if (activity.userData != null) {
            intent.putExtra("UserNickName", activity.userData.getNickName());
        }
        activity.startActivity(intent);
    }
}
