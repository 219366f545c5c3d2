/*
 * Lays out in one horizontal row a star rating view, the rating as a one-decimal number that takes
 * the spare width, and a comment count. Both constructors call init, which builds the children
 * once. setRate and setCommentCount only update the stars and texts, and they depend on init
 * having run.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * The head of a course's review list: the average rate as stars and a number, and the number of
 * comments. init() builds it.
 */
public class ReviewHeaderView extends LinearLayout {

    private RateView rateView;
    private TextView rateText;
    private TextView countText;

    public ReviewHeaderView(Context context) {
        super(context);
        init();
    }

    public ReviewHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Builds the views; calling it again keeps the ones already built.
     */
    public void init() {
        // rateView serves as the built flag. Without this check, a second call would add a second
        // set of children.
        if (rateView != null) {
            return;
        }
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp in pixels, truncated. Half of it is also used as the gap before the rate number.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        // AbsListView layout params give full width and wrapping height when the view is used as a
        // list header.
        setLayoutParams(new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        rateView = new RateView(getContext());
        addView(rateView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        rateText = new TextView(getContext());
        rateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rateText.setTextColor(Color.parseColor("#FF9900"));
        rateText.setPadding(padding / 2, 0, 0, 0);
        // Zero width with weight 1 makes the number take all the width between the stars and the
        // count, which pushes the count to the right edge.
        addView(rateText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        countText = new TextView(getContext());
        countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        countText.setTextColor(Color.parseColor("#666666"));
        addView(countText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setRate(double rate) {
        rateView.setRate(rate);
        // Locale.US keeps a dot as the decimal separator; 4.36 shows as "4.4".
        rateText.setText(String.format(Locale.US, "%.1f", rate));
    }

    public void setCommentCount(int count) {
        // Appends the fixed suffix to the count, so 12 gives "12条评价".
        countText.setText(count + "条评价");
    }
}
