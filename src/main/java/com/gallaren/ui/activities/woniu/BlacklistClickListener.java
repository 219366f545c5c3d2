package com.gallaren.ui.activities.woniu;

import android.view.View;

/**
 * "Blacklist" in the more menu: the menu closes and the user is blacklisted.
 */
class BlacklistClickListener implements View.OnClickListener {

    private final OtherUserActivity activity;

    BlacklistClickListener(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.morePopup.dismiss();
        activity.addToBlacklist();
    }
}
