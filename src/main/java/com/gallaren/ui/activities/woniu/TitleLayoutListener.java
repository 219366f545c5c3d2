package com.gallaren.ui.activities.woniu;

import android.view.ViewTreeObserver;

/**
 * Takes the title bar's height once it has one: the header stops scrolling up under it.
 */
class TitleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final OtherUserActivity activity;

    TitleLayoutListener(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        int height = activity.titleBar.getHeight();
        if (height > 0) {
            activity.tabBarOffset = height;
            activity.titleBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
