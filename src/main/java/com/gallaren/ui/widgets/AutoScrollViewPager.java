/*
 * Adds timed paging to ViewPager: a Runnable on a main-looper Handler moves one page and posts
 * itself again while autoScroll is true. At construction the pager's private scroller is swapped
 * by reflection for a FactorScroller. scrollOnce switches its factor on only around its own
 * setCurrentItem call, so swipes and other callers keep the normal speed. Touch handling stops and
 * restarts the same Runnable.
 */
package com.gallaren.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager that moves to the next page every interval ms once startAutoScroll is called (after
 * the last page it goes back to the first). A touch pauses it until the finger is lifted.
 * setAutoScrollDurationFactor slows (or speeds) the page change animation of automatic moves.
 */
public class AutoScrollViewPager extends ViewPager {

    public static final long DEFAULT_INTERVAL = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = DEFAULT_INTERVAL;
    private boolean autoScroll;
    private boolean pausedByTouch;
    /**
     * Null when the reflection failed; every use checks for that.
     */
    private FactorScroller scroller;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (!autoScroll) {
                return;
            }
            scrollOnce();
            // The next move waits the interval plus the last stretched animation. For example, an
            // interval of 1500 and an 800 ms move schedule the next run 2300 ms later, so the page
            // rests for the full interval.
            handler.postDelayed(this, interval + (scroller == null ? 0 : scroller.lastDuration));
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
        setUpScroller();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpScroller();
    }

    private void setUpScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            // The pager's own interpolator is reused, so only the duration differs, not the curve.
            scroller = new FactorScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            // Without access to the pager's scroller automatic moves use the normal speed.
            scroller = null;
        }
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Automatic page changes take factor times as long as normal ones.
     */
    public void setAutoScrollDurationFactor(double factor) {
        if (scroller != null) {
            scroller.factor = factor;
        }
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first means repeated starts keep just one pending run.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        // With no adapter or at most one page there is nothing to move to, but the task keeps
        // rescheduling itself.
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= adapter.getCount()) {
            // From the last page, for example index 4 of 5, next wraps to 0.
            next = 0;
        }
        if (scroller != null) {
            scroller.useFactor = true;
        }
        setCurrentItem(next, true);
        if (scroller != null) {
            scroller.useFactor = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Only a touch that actually stopped auto scroll sets pausedByTouch, so lifting the finger
        // never starts scrolling that was off.
        if (action == MotionEvent.ACTION_DOWN && autoScroll) {
            pausedByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pausedByTouch) {
            pausedByTouch = false;
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending run so it can't fire on a detached view; autoScroll itself stays set.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    /**
     * The pager's scroller, stretching the duration of automatic moves by factor.
     */
    static class FactorScroller extends Scroller {
        double factor = 1;
        boolean useFactor;
        int lastDuration;

        FactorScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // For example, a 400 ms move with factor 3 lasts 1200 ms. lastDuration records only
            // stretched durations, for use in the rescheduling delay.
            int d = useFactor ? (int) (duration * factor) : duration;
            if (useFactor) {
                lastDuration = d;
            }
            super.startScroll(startX, startY, dx, dy, d);
        }
    }
}
