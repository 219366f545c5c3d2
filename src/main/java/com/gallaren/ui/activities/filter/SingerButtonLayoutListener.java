package com.gallaren.ui.activities.filter;

import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * Once the first song's sing button has been laid out, tells the screen (the list's activity, when
 * it listens for this) where the button is on screen, for the guide that points at it; once.
 */
class SingerButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final FilterListFragment.FilterSongListAdapter adapter;
    private final TextView button;

    SingerButtonLayoutListener(FilterListFragment.FilterSongListAdapter adapter, TextView button) {
        this.adapter = adapter;
        this.button = button;
    }

    @Override
    public void onGlobalLayout() {
        if (button.getWidth() == 0) {
            return;
        }
        button.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        if (adapter.context instanceof FilterListFragment.LayoutListener) {
            int[] location = new int[2];
            button.getLocationOnScreen(location);
            ((FilterListFragment.LayoutListener) adapter.context).onViewLaidOut(new Rect(location[0], location[1], location[0] + button.getWidth(),
                    location[1] + button.getHeight()));
        }
    }
}
