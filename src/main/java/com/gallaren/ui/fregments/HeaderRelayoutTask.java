package com.gallaren.ui.fregments;

import android.widget.LinearLayout;

/**
 * Before Android 3 (no translation): lays the header out again moved by the list's scroll.
 */
public class HeaderRelayoutTask implements Runnable {

    private final TabUserFragment fragment;

    public HeaderRelayoutTask(TabUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        LinearLayout header = fragment.headerLayout;
        int top = fragment.relayoutOffset;
        header.layout(header.getLeft(), top, header.getRight(), top + header.getHeight());
    }
}
