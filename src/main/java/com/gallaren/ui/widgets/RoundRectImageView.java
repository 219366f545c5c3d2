/*
 * Adds nothing to RoundCornorImageView: each of the three constructors, for code, XML inflation
 * and a default style, passes its arguments straight to the parent.
 */
package com.gallaren.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.gallaren.common.widgets.RoundCornorImageView;

/**
 * An image with rounded corners (RoundCornorImageView).
 */
public class RoundRectImageView extends RoundCornorImageView {

    public RoundRectImageView(Context context) {
        super(context);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
