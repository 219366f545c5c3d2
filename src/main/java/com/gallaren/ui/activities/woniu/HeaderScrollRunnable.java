package com.gallaren.ui.activities.woniu;

import android.widget.LinearLayout;

/**
 * Before Android 3 (no translation): lays the header out again moved up by the header's scroll.
 */
class HeaderScrollRunnable implements Runnable {

    private final OtherUserActivity activity;

    HeaderScrollRunnable(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LinearLayout header = activity.headerLayout;
        int top = -activity.headerScrollY;
        header.layout(header.getLeft(), top, header.getRight(), top + header.getHeight());
    }
}
