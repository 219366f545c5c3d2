package com.gallaren.common.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager as tall as its tallest page, so it can wrap its content. Each time a measure pass
 * finds a page with a height, the loader listener hears onViewPagerLoaded.
 */
public class WrapContentHeightInViewPager extends ViewPager {

    public interface ViewPagerLoaderListener {
        void onViewPagerLoaded();
    }

    private ViewPagerLoaderListener loaderListener;

    public WrapContentHeightInViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightInViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPagerLoaderListener(ViewPagerLoaderListener listener) {
        this.loaderListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        if (height > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (height > 0 && loaderListener != null) {
            loaderListener.onViewPagerLoaded();
        }
    }
}
