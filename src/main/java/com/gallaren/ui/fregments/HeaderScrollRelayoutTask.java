package com.gallaren.ui.fregments;

import android.widget.LinearLayout;

/**
 * Before Android 3 (no translation): lays the header out again moved up by the header's scroll.
 */
public class HeaderScrollRelayoutTask implements Runnable {

    private final TabUserFragment fragment;

    public HeaderScrollRelayoutTask(TabUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        LinearLayout header = fragment.headerLayout;
        int top = -fragment.headerScrollY;
        header.layout(header.getLeft(), top, header.getRight(), top + header.getHeight());
    }
}
