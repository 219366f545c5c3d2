/*
 * Draws a custom horizontal progress bar with a thumb circle, a downward arrow at the progress tip
 * and a text label below it. The constructor sets pixel defaults, lets readAttributes override
 * some of them, and only then builds the paints, because each Paint captures its color and width
 * when created. onMeasure takes the full given width and derives the height from the label text,
 * the bar and the indicator. It also stores barWidth, which onDraw uses to scale every drawn
 * length. Completion is tested against the literal 100, not getMax.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.gallaren.R;
import com.gallaren.common.utils.DimenUtils;
import com.gallaren.common.util.Logger;

public class IndicatorProgressBar extends ProgressBar {

    private int indicatorSize;
    private Paint arrowPaint;
    private int arrowColor;

    private int circleSize;
    private Paint circlePaint;

    private int labelOffset;

    private int progressHeight;
    private Paint progressPaint;
    private int progressColor;

    private int secondaryColor;
    private Paint secondaryPaint;

    private int trackHeight;
    private Paint trackPaint;
    private int trackColor;

    private int textColor;
    private Paint textPaint;


    public IndicatorProgressBar(Context context) {
        this(context, null);
    }

    public IndicatorProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        indicatorSize = dpToPx(20);
        arrowColor = 0xffff0000;
        trackHeight = dpToPx(10);
        // Makes the thumb 5 px thicker than the track, so it stands out around the bar end.
        circleSize = trackHeight + 5;
        trackColor = 0xffff8080;
        progressHeight = dpToPx(10);
        progressColor = 0xff95caff;
        secondaryColor = 0xff999999;
        textColor = 0xff999999;
        // The first labelOffset px of the bar are always filled, and the arrow's base is this
        // wide.
        labelOffset = indicatorSize;
        // readAttributes must run before initPaints so the overridden colors and heights reach the
        // paints.
        readAttributes(attrs);
        initPaints();
    }

    private void initPaints() {
        arrowPaint = new Paint();
        arrowPaint.setAntiAlias(true);
        arrowPaint.setStyle(Paint.Style.FILL);
        arrowPaint.setColor(arrowColor);

        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setColor(trackColor);
        // The bar parts are drawn with drawLine, so the stroke width sets their thickness.
        trackPaint.setStrokeWidth(trackHeight);

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(progressHeight);

        secondaryPaint = new Paint();
        secondaryPaint.setStyle(Paint.Style.FILL);
        secondaryPaint.setColor(secondaryColor);
        secondaryPaint.setStrokeWidth(progressHeight);

        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(trackColor);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,R.styleable.IndicatorProgressBar);
        // Sets labelOffset again so it keeps matching an overridden indicatorSize.
        indicatorSize = (int)a.getDimension(6, indicatorSize);
        labelOffset = indicatorSize;
        arrowColor = a.getColor(5, arrowColor);
        trackHeight = (int)a.getDimension(1, trackHeight);
        trackColor = a.getColor(0, trackColor);
        progressHeight = (int)a.getDimension(3, progressHeight);
        progressColor = a.getColor(2, progressColor);
        a.recycle();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = measureHeight(heightMeasureSpec);
        setMeasuredDimension(w, h);
        // barWidth is the measured width minus horizontal padding.
        contentWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
        barWidth = contentWidth;
    }

    private int contentWidth;
    private int barWidth;
    String label = "学习进度";

    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        }
        Rect bounds = new Rect();
        Paint textPaint = new Paint();
        textPaint.setTextSize(DimenUtils.spToPx(getContext(), 10));
        textPaint.getTextBounds(label, 0, label.length(), bounds);
        int textW = bounds.width();
        int textH = bounds.height();
        Logger.info("textH:" + textH);
        // With a text height of 12, no padding, bar heights of 30 and an indicatorSize of 60, this
        // gives 12 + 30 + 60 + 30 = 132; under AT_MOST 100 it becomes 100.
        int result = textH + getPaddingTop() + getPaddingBottom() + Math.max(trackHeight, progressHeight) + indicatorSize + 30;
        if (mode == MeasureSpec.AT_MOST) {
            result = Math.min(result, size);
        }
        return result;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Moves the origin to the left padding and the vertical center, so y = 0 is the bar's
        // center line.
        canvas.translate(getPaddingLeft(), getHeight() / 2);
        canvas.drawLine(0, 0, barWidth, 0, trackPaint);
        // Progress is scaled over barWidth - labelOffset, and then labelOffset is added. For
        // example, with barWidth 600, labelOffset 60, max 100 and progress 50, the width is 270
        // and the line ends at 330.
        int secondaryWidth = (int)(getSecondaryProgress() * 1f / getMax() * (barWidth - labelOffset));
        canvas.drawLine(0, 0, secondaryWidth+labelOffset, 0, secondaryPaint);
        float percent = getProgress() * 1f / getMax();
        int progressWidth = (int)(percent * (barWidth - labelOffset));
        canvas.drawLine(0, 0, progressWidth + labelOffset, 0, progressPaint);
        drawThumb(canvas, barWidth);
        // The arrow is hidden once progress reaches 100.
        if (getProgress() != 100) {
            drawArrow(canvas, progressWidth);
        }
        // The label is centered at barWidth * percent, which is not the same point as the end of
        // the progress line.
        drawLabel(canvas, (int)(barWidth * percent));
        canvas.restore();
    }

    private void drawLabel(Canvas canvas, int x) {
        Rect bounds = new Rect();
        textPaint.setTextSize(DimenUtils.spToPx(getContext(), 10));
        textPaint.getTextBounds(label, 0, label.length(), bounds);
        int textW = bounds.width();
        int textH = bounds.height();
        textW = (int)textPaint.measureText(label);
        // The text is centered on x and then clamped into the range 0 to barWidth - textW, so it
        // never leaves the bar.
        int startX = x - textW / 2;
        if (startX < 0) {
            startX = 0;
        }
        if ((startX + textW) > barWidth) {
            startX = barWidth - textW;
        }
        // The y argument of drawText is the baseline, so textH + progressHeight places the text
        // below the center line.
        if (getProgress() == 100) {
            canvas.drawText("全部学完", startX, textH + progressHeight, textPaint);
        } else {
            canvas.drawText(label, startX, textH + progressHeight, textPaint);
        }
    }

    /**
     * Picks the thumb color from the first full layer, checked in this order: progress, then
     * secondary progress, then the track.
     */
    private void drawThumb(Canvas canvas, int x) {
        // 进度已满用进度颜色
        if (getProgress() == 100) {
            circlePaint.setColor(progressColor);
        } else {
            // 次进度已满用次进度颜色
            if (getSecondaryProgress() == 100) {
                circlePaint.setColor(secondaryColor);
            } else {
                // 否则用底色
                circlePaint.setColor(trackColor);
            }
        }
        // The center is at x - circleSize/2 + 2 and the radius is circleSize/2 - 2, so the
        // circle's right edge lands exactly on x. For example, with circleSize 30 and x 600, the
        // center is 587 and the radius 13.
        canvas.drawCircle(x-circleSize / 2 + 2, 0, circleSize / 2 - 2, circlePaint);
    }

    private void drawArrow(Canvas canvas, float offset) {
        float angle = 45;
        int halfBottom = labelOffset / 2;
        float height = (float)(labelOffset * Math.sin(angle));
        Path arrowPath = new Path();
        // The apex sits on the bar's top edge, at the end of the progress line. The base is
        // labelOffset wide and lies height px higher, so the triangle points down at the bar.
        arrowPath.moveTo(labelOffset + offset, -trackHeight/2);//此点为多边形的起点
        arrowPath.lineTo(halfBottom + offset + labelOffset, -height - trackHeight/2);
        arrowPath.lineTo(-halfBottom + offset + labelOffset, -height - trackHeight/2);
        arrowPath.close(); //使这些点构成封闭的多边形
        canvas.drawPath(arrowPath, arrowPaint);
    }

    private int dpToPx(int dp) {
        // Converts using the display density, so a 10 dp value is 30 px at density 3.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
