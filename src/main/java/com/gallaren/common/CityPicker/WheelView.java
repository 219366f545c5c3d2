/*
 * Draws its items around currentItem, each one itemHeight (40dp) apart and shifted by dragOffset
 * while a finger moves. The drag becomes a new index only on release. setWheelItemList and
 * setCurrentItem change the wheel without calling the listener; only a finished touch notifies it.
 * The preferred height is five rows.
 */
package com.gallaren.common.CityPicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One wheel of the picker: a vertical list of texts, the selected one in the middle between two
 * lines and drawn darker. Dragging moves the list; on release it settles on the nearest item and
 * reports it to the OnSelectListener.
 */
public class WheelView extends View {

    public interface OnSelectListener {
        void onSelect(int index, String text);
    }

    /**
     * Used only for the preferred height: 5 rows of 40dp asks for 200dp.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final List<String> items = new ArrayList<>();
    private OnSelectListener listener;
    private int currentItem = 0;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    /**
     * Pixels dragged since the last settle. A positive value moves the items down, bringing
     * earlier ones toward the center.
     */
    private float dragOffset = 0;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
    }

    public void setData(List<String> data) {
        setWheelItemList(data);
    }

    public void setWheelItemList(List<String> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        // Keeps the index valid when the new list is shorter; an empty list resets it to 0.
        if (currentItem >= items.size()) {
            currentItem = 0;
        }
        dragOffset = 0;
        invalidate();
    }

    public void setCurrentItem(int index) {
        // The index is stored as given; the next release clamps it into 0..size-1.
        currentItem = index;
        dragOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the five-row height unless the parent's spec is exact or smaller.
        int height = resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        for (int i = 0; i < items.size(); i++) {
            // For example, with currentItem 3 and itemHeight 120px, item 5 is drawn 240px below
            // the center, plus any drag offset.
            float y = centerY + (i - currentItem) * itemHeight + dragOffset;
            // Skips items lying more than one row outside the view.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // The centered item is dark only at rest; during a drag every item is gray.
            textPaint.setColor(i == currentItem && dragOffset == 0 ? Color.BLACK : Color.GRAY);
            // Subtracting half of descent plus ascent (ascent is negative) centers the text
            // vertically on y.
            canvas.drawText(items.get(i), centerX, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With no items there is nothing to select, so the drag is dropped and the
                // listener is not called.
                if (items.isEmpty()) {
                    dragOffset = 0;
                    return true;
                }
                // Dragging down moves toward earlier items. For example, with itemHeight 120px,
                // currentItem 4 and dragOffset 250, round(2.08) is 2, giving index 2. The result
                // is then clamped to 0..size-1.
                int index = currentItem - Math.round(dragOffset / itemHeight);
                index = Math.max(0, Math.min(items.size() - 1, index));
                dragOffset = 0;
                currentItem = index;
                invalidate();
                // The listener is called on every release, even when the index did not change, as
                // after a plain tap.
                if (listener != null) {
                    listener.onSelect(index, items.get(index));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
