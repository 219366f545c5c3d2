package com.gallaren.common.widgets;

import android.content.Context;
import android.view.View;

/**
 * The share sheet (SharePopup) under the name another caller uses, with setColor for the sheet's
 * background colour.
 */
public class BottomBarController extends SharePopup {

    public BottomBarController(Context context, View anchorView, boolean compact) {
        super(context, anchorView, compact);
    }

    /**
     * Takes any format Color.parseColor accepts, such as "#RRGGBB".
     */
    public void setColor(String color) {
        setContentBackgroundColor(color);
    }
}
