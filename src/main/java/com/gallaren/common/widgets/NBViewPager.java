/*
 * Adds a switch to ViewPager that turns off swiping between pages.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NBViewPager extends ViewPager {
    private boolean scrollEnabled = true;
    public NBViewPager(Context context) {
        super(context);
    }

    public NBViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, touches are neither consumed nor intercepted, so swipes do not change
        // pages while children still receive their events.
        if (!scrollEnabled)
            return false;
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnabled)
            return false;
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Setting true restores the default ViewPager touch handling.
     */
    public void setScrollble(boolean scrollble) {
        this.scrollEnabled = scrollble;
    }
}
