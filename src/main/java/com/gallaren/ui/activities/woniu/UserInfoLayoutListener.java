package com.gallaren.ui.activities.woniu;

import android.view.ViewTreeObserver;

/**
 * Takes the user info block's height once it has one: the header scrolls up by at most that much
 * (less the title bar), so the tab strip stays in view.
 */
class UserInfoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final OtherUserActivity activity;

    UserInfoLayoutListener(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        int height = activity.userInfoLayout.getHeight();
        if (height > 0) {
            activity.minScrollOffset = -height;
            activity.userInfoLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
