package com.gallaren.activity.fragment;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** A finger drag over a laid-out view, as a pull-to-refresh takes it. */
public final class Gestures {

    private Gestures() {
    }

    /** drags from near one edge to near the other: down pulls from the top, up from the bottom */
    public static void pull(View v, boolean down) {
        float x = v.getWidth() / 2f;
        float top = v.getHeight() * 0.05f;
        float bottom = v.getHeight() * 0.95f;
        float from = down ? top : bottom;
        float to = down ? bottom : top;
        long t = SystemClock.uptimeMillis();
        send(v, t, MotionEvent.ACTION_DOWN, x, from);
        for (int i = 1; i <= 10; i++) {
            send(v, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10f);
        }
        send(v, t + 120, MotionEvent.ACTION_UP, x, to);
    }

    private static void send(View v, long t, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
