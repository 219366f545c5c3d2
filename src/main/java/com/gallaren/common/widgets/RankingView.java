/*
 * Draws a corner ribbon: two theme-colored bands drawn in frames rotated by ±45° about the
 * top-left origin, then white text centered along the band. Every size comes from the dimensions
 * cached in onMeasure. setRankingText replaces the text and requests a redraw.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.gallaren.R;
import com.gallaren.common.util.DensityUtils;

public class RankingView extends View {
  public RankingView(Context context) {
    super(context);
  }

  public RankingView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RankingView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  int measuredWidth;
  int measuredHeight;

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // getDefaultSize returns the spec's size, or 100 when the spec is UNSPECIFIED; drawing uses
    // these fields, not the size recorded by super.onMeasure.
    measuredWidth = getDefaultSize(100, widthMeasureSpec);
    measuredHeight = getDefaultSize(100, heightMeasureSpec);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float tempX;
    float tempY;

    // Width over root two, with integer division done before the root. A width of 100 gives
    // sqrt(5000) ≈ 70.7, so each band spans from 35.4 to 70.7 out from the origin.
    tempY = (float) Math.sqrt(measuredWidth * measuredWidth / 2);

    Paint paint = new Paint();
    paint.setColor(getResources().getColor(R.color.theme_color));

    //Draw the diagonal ribbon
    canvas.save();
    canvas.rotate(315);
    canvas.drawRect(0, tempY / 2, measuredWidth, tempY, paint);
    canvas.restore();
    canvas.save();
    canvas.rotate(45);
    canvas.drawRect(tempY / 2, 0, tempY, measuredHeight, paint);
    canvas.restore();

    // Width over 2√2, about 35.4 for a width of 100; the text frame is shifted by this amount and
    // rotated so the text lies along the band.
    tempY = (float) Math.sqrt(measuredWidth * measuredWidth / 8);

    canvas.save();
    canvas.translate(-tempY, tempY);
    canvas.rotate(315);

    Rect bounds = new Rect();
    paint.setColor(0xFFFFFFFF);
    paint.setTextSize(DensityUtils.spToPx(getContext(), 14f));
    paint.getTextBounds(rankingText, 0, rankingText.length(), bounds);
    tempX = bounds.width();
    float textHeight = bounds.height();
    int left = (int) (measuredWidth - tempX) / 2 - bounds.left;
    // Centers the text box vertically between tempY and twice tempY. Subtracting bounds.top, which
    // is negative for glyphs above the baseline, turns that box top into a baseline.
    int top = (int) (tempY + (tempY - textHeight) / 2) - bounds.top;
    canvas.drawText(rankingText, left, top, paint);
    canvas.restore();
  }

  String rankingText = "";

  public void setRankingText(String text) {
    this.rankingText = text;
    invalidate();
  }
}
