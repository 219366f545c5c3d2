package com.gallaren.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.gallaren.common.widgets.ListViewForScroll;

/**
 * A list that shows all its rows inside a scrolling parent (ListViewForScroll).
 */
public class NoScrollListView extends ListViewForScroll {

    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
