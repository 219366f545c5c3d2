/*
 * Draws twenty vertical bars centred in the view, each as tall as its fraction in levels times the
 * view height. start posts a frame that refills levels with random values every 100 ms, redraws
 * and reschedules itself. The running flag ends the chain and makes a repeated start do nothing.
 * stop and detaching from the window clear the flag and remove pending frames; only stop also
 * flattens the bars.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * A music level meter: a row of bars that jump to new random heights every 100 ms while it runs
 * (start/startWave) and lie flat when stopped (stop/stopWave).
 */
public class MusicEnergy extends View {

    private static final int BAR_COUNT = 20;
    private static final long FRAME_MS = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] levels = new float[BAR_COUNT];
    private final Random random = new Random();
    /**
     * True from start until stop or detach. frame checks it first, so a frame that runs after
     * stopping does nothing.
     */
    private boolean running;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            for (int i = 0; i < BAR_COUNT; i++) {
                // Levels range from 0.15 up to just under 1.0 of the height, so a running meter
                // never lies flat.
                levels[i] = 0.15f + random.nextFloat() * 0.85f;
            }
            invalidate();
            // Reschedules itself; the chain ends only when running turns false or the callback is
            // removed.
            postDelayed(this, FRAME_MS);
        }
    };

    public MusicEnergy(Context context) {
        super(context);
        init();
    }

    public MusicEnergy(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(Color.parseColor("#3CB371"));
        resetLevels();
    }

    public void start() {
        // Ignoring a second start keeps a single frame chain; posting twice would double the
        // update rate.
        if (running) {
            return;
        }
        running = true;
        post(frame);
    }

    public void stop() {
        running = false;
        removeCallbacks(frame);
        // A flat level of 5% keeps the bars visible while stopped.
        resetLevels();
        invalidate();
    }

    public void startWave() {
        start();
    }

    public void stopWave() {
        stop();
    }

    private void resetLevels() {
        for (int i = 0; i < BAR_COUNT; i++) {
            levels[i] = 0.05f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each bar gets one twentieth of the width and fills 60% of that slot, centred. In a 200
        // px view the slot is 10, the bar is 6 and the offset within the slot is 2.
        float slot = (float) getWidth() / BAR_COUNT;
        float barWidth = slot * 0.6f;
        float height = getHeight();
        for (int i = 0; i < BAR_COUNT; i++) {
            float left = slot * i + (slot - barWidth) / 2;
            float barHeight = height * levels[i];
            // Centres each bar vertically, so bars grow up and down from the middle.
            float top = (height - barHeight) / 2;
            canvas.drawRect(left, top, left + barWidth, top + barHeight, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the chain without resetting levels. After the view is reattached, start must be
        // called again.
        running = false;
        removeCallbacks(frame);
    }
}
