package com.gallaren.ui.activities.woniu.message;

import android.content.Context;
import android.content.Intent;

import com.gallaren.common.util.UserSession;
import com.gallaren.ui.activities.woniu.OtherUserActivity;

/**
 * Opens a user's page from a message list (not one's own).
 */
final class OpenUser {

    private OpenUser() {
    }

    static void open(Context context, int userId) {
        if (userId == 0 || userId == UserSession.getUserId()) {
            return;
        }
        context.startActivity(new Intent(context, OtherUserActivity.class).putExtra("UserId", userId));
    }
}
