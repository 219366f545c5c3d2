package com.gallaren.ui.activities.woniu;

import android.widget.LinearLayout;

/**
 * Before Android 3 (no translation): lays the header out again moved by the list's scroll.
 */
class HeaderRelayoutRunnable implements Runnable {

    private final OtherUserActivity activity;

    HeaderRelayoutRunnable(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LinearLayout header = activity.headerLayout;
        int top = activity.headerScrollOffset;
        header.layout(header.getLeft(), top, header.getRight(), top + header.getHeight());
    }
}
