package com.gallaren.ui.activities.woniu;

import android.view.ViewTreeObserver;

/**
 * Takes the header's height once it has one: the pages' lists start below it, and their scroll is
 * reckoned from it; the pages get the height for their list headers.
 */
class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final OtherUserActivity activity;

    HeaderLayoutListener(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        int height = activity.headerLayout.getHeight();
        if (height > 0) {
            activity.contentTopOffset = height;
            activity.updateFragmentHeaderOffset(height);
            activity.headerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
