/*
 * Clips an ImageView's drawing to a rectangle with rounded corners of 6 dp. The path is rebuilt
 * from the current size on every draw, so it follows resizes. The canvas is saved and restored
 * around the parent's drawing so the clip does not carry over to later drawing. Only the image is
 * clipped: the background is drawn before onDraw and keeps square corners.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn with rounded corners (radius 6 dp): the canvas is clipped to a rounded
 * rectangle before the image is drawn.
 */
public class RoundCornorImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float radius;

    public RoundCornorImageView(Context context) {
        super(context);
        init();
    }

    public RoundCornorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundCornorImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 6 dp in pixels, for example 18 px at density 3.0. It is fixed at construction.
        radius = 6 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Restoring to this saved count after drawing removes the clip again.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
