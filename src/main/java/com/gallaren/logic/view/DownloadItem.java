/*
 * Is a list row view for one download that treats a touch strip at its left edge, whose width
 * comes from a dimension resource, as a separate touch target. A press that starts and ends inside
 * that strip is consumed by the row and triggers a redraw. Any other touch goes to the normal
 * RelativeLayout handling.
 */
package com.gallaren.logic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.gallaren.R;

public class DownloadItem extends RelativeLayout
{
    /**
     * Width, in pixels, of the checkmark area at the left of the view.
     */
    private static float CHECKMARK_AREA_PX = -1;

    /**
     * The ID of the download backing the data displayed by this view.
     */
    private long downloadId;

    /**
     * Whether or not the view is actively being pressed in the checkmark area.
     */
    private boolean pressedInCheckmark = false;

    /**
     * Every constructor calls updateCheckmarkArea, so the shared width is loaded whichever way the
     * view is created, in code or from a layout.
     */
    public DownloadItem(Context context)
    {
        super(context);
        updateCheckmarkArea();
    }

    public DownloadItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        updateCheckmarkArea();
    }

    public DownloadItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        updateCheckmarkArea();
    }

    /**
     * The width is static and -1 marks it as unloaded, so only the first DownloadItem created
     * reads the resource and every later instance reuses that pixel value.
     */
    private void updateCheckmarkArea()
    {
        if (CHECKMARK_AREA_PX == -1)
        {
            CHECKMARK_AREA_PX = getResources().getDimensionPixelSize(R.dimen.checkmark_area);
        }
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
    }

    /**
     * Stores the id of the download this row shows; the touch handling here never reads it.
     */
    public void setDownloadId(long id)
    {
        this.downloadId = id;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean handled = true;
        // With a 40 px strip, a down at x=10 is consumed and marks the press; an up at x=30 is
        // then consumed too, while an up at x=60 is passed to super.
        switch (event.getAction())
        {
        // A down outside the strip is not marked and not consumed here, so the rest of that
        // gesture falls through to the normal handling.
        case MotionEvent.ACTION_DOWN:
            if (event.getX() < CHECKMARK_AREA_PX)
                pressedInCheckmark = true;
            else
                handled = false;
            break;

        // The flag is reset on every up, so the next gesture starts clean even if this up lands
        // outside the strip.
        case MotionEvent.ACTION_UP:
            handled = pressedInCheckmark && event.getX() < CHECKMARK_AREA_PX;
            pressedInCheckmark = false;
            break;

        case MotionEvent.ACTION_CANCEL:
            handled = false;
            pressedInCheckmark = false;
            break;

        default:
            handled = false;
        }

        // A consumed event only asks for a redraw; an unconsumed one goes to RelativeLayout's own
        // handling, whose result is returned instead.
        if (handled)
            postInvalidate();
        else
            handled = super.onTouchEvent(event);

        return handled;
    }

}
