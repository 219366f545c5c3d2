/*
 * Draws a vertical index of 27 equal cells and maps the finger's height to one of them, reporting
 * each new cell once. dispatchTouchEvent writes chosen, and onDraw reads it to colour and embolden
 * that letter. The listener and the hint view are both optional and are only used when set.
 * Lifting or cancelling resets chosen to -1, so the next touch reports its letter even if it lands
 * on the same cell.
 */
package com.gallaren.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A column of index letters (A to Z, then #). Touching or sliding along it reports the letter
 * under the finger, shows that letter in the hint TextView (setTextView) and highlights it; the
 * hint hides again when the finger is lifted.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void scrollToLetter(String letter);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView hintView;
    /**
     * Index into LETTERS of the highlighted cell, or -1 while no finger is down.
     */
    private int chosen = -1;

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 12sp in pixels, so the letters follow the user's font scale.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.parseColor("#3CB371") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == chosen);
            // Baseline that centres the glyph in cell i: ascent is negative, so subtracting the
            // mean of descent and ascent moves the baseline down by about half the text height.
            // With a height of 540, each cell is 20 pixels and cell 0 centres at y 10.
            float y = cellHeight * i + cellHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // At height 540, y 95 gives 95 / 540 * 27 = 4.75, truncated to 4, letter E. A y at or past
        // the height gives 27 or more, and a finger more than one cell above the view gives a
        // negative index; the checks below skip both.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                chosen = -1;
                if (hintView != null) {
                    hintView.setVisibility(INVISIBLE);
                }
                invalidate();
                break;
            default:
                // Only a change of cell reports, so sliding within one letter's cell calls
                // scrollToLetter once.
                if (index != chosen && index >= 0 && index < LETTERS.length) {
                    chosen = index;
                    if (listener != null) {
                        listener.scrollToLetter(LETTERS[index]);
                    }
                    if (hintView != null) {
                        hintView.setText(LETTERS[index]);
                        hintView.setVisibility(VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true for every action, ACTION_DOWN included, keeps the following move and up
        // events coming to this view.
        return true;
    }
}
