package com.gallaren.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.gallaren.common.widgets.GridViewForScroll;

/**
 * A grid that shows all its rows inside a scrolling parent (GridViewForScroll).
 */
public class NoScrollGridView extends GridViewForScroll {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
