/*
 * Stand-in for LayoutBar of the shizhefei ViewPagerIndicator library
 * (com.shizhefei.view.indicator.slidebar.LayoutBar), which no registry serves: a scroll bar
 * whose look is a layout resource. The layout's own width and height size the bar; match_parent
 * takes the tab's size.
 */
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LayoutBar implements ScrollBar {

    protected View view;
    protected Gravity gravity;

    public LayoutBar(Context context, int layoutId, Gravity gravity) {
        // Inflated against a throwaway parent so the layout's width and height are kept.
        this.view = LayoutInflater.from(context).inflate(layoutId, new LinearLayout(context), false);
        this.gravity = gravity;
    }

    @Override
    public int getHeight(int tabHeight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null || params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            return tabHeight;
        }
        if (params.height > 0) {
            return params.height;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(tabHeight, View.MeasureSpec.AT_MOST));
        return view.getMeasuredHeight();
    }

    @Override
    public int getWidth(int tabWidth) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null || params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            return tabWidth;
        }
        if (params.width > 0) {
            return params.width;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(tabWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    @Override
    public View getSlideView() {
        return view;
    }

    @Override
    public Gravity getGravity() {
        return gravity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
