package com.gallaren.ui.fregments;

import android.view.ViewTreeObserver;

/**
 * Takes the user info block's height once it has one: the header scrolls up by at most that much
 * (less the title bar), so the tab strip stays in view.
 */
public class UserInfoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final TabUserFragment fragment;

    public UserInfoLayoutListener(TabUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        int height = fragment.userInfoLayout.getHeight();
        if (height > 0) {
            fragment.titleOffset = -height;
            fragment.userInfoLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
