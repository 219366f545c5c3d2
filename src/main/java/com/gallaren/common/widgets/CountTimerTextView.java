/*
 * Drives the label with a Runnable posted to a main-thread Handler. startCount posts the first
 * tick one second out. Each tick changes currentSecond, redraws the label and posts itself again,
 * until counting stops or a countdown reaches zero. startSecond is where every start and reset
 * begins, so stopping and then starting again restarts the count rather than resuming it.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A stopwatch label showing mm:ss. It counts once a second from the start second, up (COUNT_UP,
 * the default) or down to zero (COUNT_DOWN).
 */
public class CountTimerTextView extends TextView {

    public static final int COUNT_UP = 0;
    public static final int COUNT_DOWN = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int startSecond;
    private int currentSecond;
    private int direction = COUNT_UP;
    private boolean counting;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick that still runs after counting was turned off does nothing and is not posted
            // again.
            if (!counting) {
                return;
            }
            if (direction == COUNT_DOWN) {
                // Counting down never goes below zero; a countdown started at 0 shows 00:00 on the
                // first tick and stops.
                if (currentSecond > 0) {
                    currentSecond--;
                }
            } else {
                currentSecond++;
            }
            showTime();
            if (direction == COUNT_DOWN && currentSecond == 0) {
                counting = false;
                return;
            }
            handler.postDelayed(this, 1000);
        }
    };

    public CountTimerTextView(Context context) {
        super(context);
        showTime();
    }

    public CountTimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showTime();
    }

    public void setStartSecond(int second) {
        this.startSecond = second;
        this.currentSecond = second;
        showTime();
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void startCount() {
        // Any pending tick is removed first, so a second startCount does not run two chains at
        // double speed.
        handler.removeCallbacks(tick);
        counting = true;
        currentSecond = startSecond;
        showTime();
        handler.postDelayed(tick, 1000);
    }

    public void stopCount() {
        counting = false;
        handler.removeCallbacks(tick);
    }

    /**
     * Stops counting and shows the start second again.
     */
    public void reset() {
        stopCount();
        currentSecond = startSecond;
        showTime();
    }

    private void showTime() {
        // Minutes are not capped: 125 shows as "02:05" and 6000 as "100:00". Locale.US keeps the
        // digits ASCII.
        setText(String.format(Locale.US, "%02d:%02d", currentSecond / 60, currentSecond % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ticks stop once the view leaves the window, so the handler no longer updates a detached
        // view.
        stopCount();
    }
}
