package com.gallaren.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallaren.common.util.DensityUtils;

/**
 * The unit conversions of DensityUtils, with the sizing helpers of the home lists.
 */
public class DimenUtils extends DensityUtils {

    /**
     * Gives the view the given height and the 16:9 width for it.
     */
    public static void resizeView(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = height * 16 / 9;
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    public static void setViewSize(View view, int height) {
        resizeView(view, height);
    }

    /**
     * Puts the drawable to the left of the text, 5dp from it.
     */
    public static void setTextDrawable(Context context, TextView textView, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setCompoundDrawablePadding(dp2px(context, 5));
    }
}
