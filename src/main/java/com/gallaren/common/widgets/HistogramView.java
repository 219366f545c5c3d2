/*
 * setData copies the entries into the view's own list and redraws. onDraw draws a grey axis at the
 * bottom of the chart area and one centred green bar per entry. Each bar has a percent label above
 * it and an optional title below. Bar heights scale within the padded area, minus the room
 * reserved for the labels.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.gallaren.model.bean.HistogramData;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar chart: one bar per entry, its height the entry's percent (0 to 100) of the chart area,
 * the percent written above the bar and the title below it.
 */
public class HistogramView extends View {

    private final List<HistogramData> data = new ArrayList<HistogramData>();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HistogramView(Context context) {
        super(context);
        init();
    }

    public HistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        barPaint.setColor(Color.parseColor("#3CB371"));
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        axisPaint.setColor(Color.parseColor("#CCCCCC"));
        axisPaint.setStrokeWidth(density);
    }

    public void setData(List<HistogramData> list) {
        data.clear();
        if (list != null) {
            // Copies the entries, so later changes to the caller's list don't reach the chart; a
            // null list just clears it.
            data.addAll(list);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = data.size();
        if (count == 0) {
            return;
        }
        float textHeight = textPaint.getTextSize();
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        // 1.5 text heights are kept free above the chart for the tallest bar's percent label and
        // below it for the titles.
        float top = getPaddingTop() + textHeight * 1.5f;
        float bottom = getHeight() - getPaddingBottom() - textHeight * 1.5f;
        // Skips drawing when the view is too small to leave any chart area.
        if (bottom <= top || right <= left) {
            return;
        }
        canvas.drawLine(left, bottom, right, bottom, axisPaint);
        // Example: 400 px wide, no padding and 4 entries give 100 px slots and 50 px bars, the
        // second bar centred at 150.
        float slot = (right - left) / count;
        float barWidth = slot / 2;
        for (int i = 0; i < count; i++) {
            HistogramData item = data.get(i);
            // Values outside 0 to 100 are clamped, so 130 draws a full bar labelled 100%.
            int percent = Math.max(0, Math.min(100, item.getPercent()));
            float centerX = left + slot * i + slot / 2;
            // Example: with top 30 and bottom 230, 40% puts the bar top at 150.
            float barTop = bottom - (bottom - top) * percent / 100f;
            canvas.drawRect(centerX - barWidth / 2, barTop, centerX + barWidth / 2, bottom, barPaint);
            canvas.drawText(percent + "%", centerX, barTop - textHeight / 3, textPaint);
            if (item.getTitle() != null) {
                canvas.drawText(item.getTitle(), centerX, bottom + textHeight * 1.2f, textPaint);
            }
        }
    }
}
