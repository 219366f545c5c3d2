package com.gallaren.ui.fregments;

import android.view.ViewTreeObserver;

/**
 * Takes the header's height once it has one: the pages' lists start below it, and their scroll
 * is reckoned from it.
 */
public class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final TabUserFragment fragment;

    public HeaderLayoutListener(TabUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        int height = fragment.headerLayout.getHeight();
        if (height > 0) {
            fragment.headerOffset = height;
            fragment.headerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
