/*
 * Decodes a GIF with android.graphics.Movie and, on each onDraw, picks the frame from the time
 * elapsed since the first draw. Each draw schedules the next one while the view is visible, so the
 * animation keeps running by itself. When measured, the view asks for the GIF's natural size.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Plays an animated GIF from a raw resource in a loop, scaled to fit the view and centred.
 */
public class GifView extends View {

    private Movie movie;
    /**
     * 0 means not started; onDraw replaces it with the time of the first draw after a resource is
     * set.
     */
    private long movieStart;

    public GifView(Context context) {
        super(context);
        init();
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Movie draws only on a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int resId) {
        InputStream stream = getResources().openRawResource(resId);
        movie = Movie.decodeStream(stream);
        // Resetting the start makes a new GIF play from its first frame.
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Asks for the GIF's own size, limited or replaced by what the parent allows.
        setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
                resolveSize(movie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        if (duration <= 0) {
            // Used when the GIF reports no duration, so the modulo below never divides by zero.
            duration = 1000;
        }
        // Example: 2500 ms elapsed on a 1000 ms GIF shows the frame at 500 ms.
        movie.setTime((int) ((now - movieStart) % duration));
        // Example: a 100 x 100 GIF in a 300 x 200 view scales by 2, drawing 200 x 200 shifted 50
        // px right to centre it.
        float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2f, (getHeight() - movie.height() * scale) / 2f);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (getVisibility() == VISIBLE) {
            // Once the view is no longer visible the loop stops, and another invalidate is needed
            // to restart it.
            postInvalidateOnAnimation();
        }
    }
}
