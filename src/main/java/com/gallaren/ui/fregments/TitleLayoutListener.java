package com.gallaren.ui.fregments;

import android.view.ViewTreeObserver;

/**
 * Takes the title bar's height once it has one: the header stops scrolling up under it.
 */
public class TitleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final TabUserFragment fragment;

    public TitleLayoutListener(TabUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        int height = fragment.titleLayout.getHeight();
        if (height > 0) {
            fragment.titleHeight = height;
            fragment.titleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
