/*
 * Lays out clickable text tips in horizontal rows stacked vertically, and starts a new row once
 * the tips' summed widths would exceed the view's width. onMeasure stores that width in maxWidth
 * and, on the first pass where tips is set, calls layoutTips to build rows from the tips field.
 * setTips builds rows at once from an array it is given. Both paths run the same wrap loop and
 * report taps as an index and text to the shared tipClickListener. Text size, color and background
 * can come from XML attributes, with defaults kept in the fields.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.util.DensityUtils;

/**
 * List view for tips, auto wrap to new row when the end of current row is reached
 */

public class SearchTipsGroupView extends LinearLayout {
    TipClickListener tipClickListener = null;
    private Context context;
    String[] tips;
    /**
     * Gap in dp placed before each tip, converted to px each time it is used.
     */
    final int itemSpacing = 9;
    /**
     * Top margin in dp of each row.
     */
    final int rowSpacing = 12;
    /**
     * Width in px a row may fill, refreshed on every onMeasure; it stays 0 until the first measure
     * pass.
     */
    int maxWidth;
    int textSize = 14;
    int textColor = Color.WHITE;
    int backgroundRes = R.drawable.search_tip_item_gray_selector;
    /**
     * Becomes true once layoutTips has built rows, so later measure passes don't add the same rows
     * again.
     */
    boolean tipsLoaded = false;

    public SearchTipsGroupView(Context context) {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    public SearchTipsGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        initAttributes(attrs, -1);
    }

    public SearchTipsGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        initAttributes(attrs, defStyleAttr);
    }

    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        // Values are read by position within the SearchTipsGroupView styleable: 0 is the text
        // color, 1 the text size and 2 the background resource, each with a default if the
        // attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchTipsGroupView, defStyleAttr, 0);

        textSize = a.getInt(1, DensityUtils.sp2px(context, 14));
        textColor = a.getColor(0, Color.WHITE);
        backgroundRes = a.getResourceId(2, R.drawable.search_tip_item_gray_selector);

        a.recycle();
    }

    /**
     * Builds rows right away using whatever maxWidth the last measure left; before any measure
     * pass maxWidth is 0, so each tip ends up on its own row.
     */
    public void setTips(String[] tips, TipClickListener listener) {
        tipClickListener = listener;

        LinearLayout currentLayout = null;
        LinearLayout.LayoutParams currentLayoutParam = null;

        LayoutInflater inflator = LayoutInflater.from(context);

        // True while the current row holds no tip yet; a fresh row container and its params are
        // created only then.
        boolean newRow = true;
        int total = tips.length;
        int rowWidth = 0;
        for (int index = 0; index < total; index++) {
            if (newRow) {
                currentLayout = new LinearLayout(context);
                currentLayout.setOrientation(LinearLayout.HORIZONTAL);
                currentLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                currentLayoutParam.topMargin = DensityUtils.dp2px(context, rowSpacing);
            }

            View itemView = inflator.inflate(R.layout.view_search_tip_textview, null);
            TextView tvTip = (TextView) itemView.findViewById(R.id.search_tip_text);
            tvTip.setTextSize(textSize);
            tvTip.setTextColor(textColor);
            tvTip.setBackgroundResource(backgroundRes);
            tvTip.setText(tips[index]);

            // Final copies let each click handler report its own tip's index and text.
            final int tipIndex = index;
            final String tip = tips[tipIndex];
            tvTip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tipClickListener != null) {
                        tipClickListener.onTipClick(tipIndex, tip);
                    }
                }
            });

            LinearLayout.LayoutParams itemView_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemView_param.leftMargin = DensityUtils.dp2px(context, itemSpacing);

            final int textSpacing = DensityUtils.dp2px(context, itemSpacing);
            // Example: with maxWidth 300, a 27px gap and tips 120 and 150 wide, the first tip
            // brings rowWidth to 147 and the second to 324 > 300. The row is then added, rowWidth
            // is reset, index is stepped back and the second tip is re-inflated onto a new row,
            // with the view made for the rejected pass thrown away.
            rowWidth += measureWidth(tvTip) + textSpacing;
            // a tip wider than a whole row still gets a row of its own
            if (rowWidth > maxWidth && !newRow) {
                this.addView(currentLayout, currentLayoutParam);
                newRow = true;
                rowWidth = 0;
                index--;
            } else {
                currentLayout.addView(itemView, itemView_param);
                newRow = false;
            }
        }

        // The row being filled is never added inside the loop, so the final row is added here.
        this.addView(currentLayout, currentLayoutParam);
    }

    /**
     * Same wrap loop as setTips, but reads the tips field and returns early when it is null or
     * empty.
     */
    public void layoutTips() {
        if (tips == null) {
            return;
        }

        int total = tips.length;
        if (total <= 0) {
            return;
        }

        // Marked before building so the layout passes caused by adding rows skip this method.
        tipsLoaded = true;

        LinearLayout currentLayout = null;
        LinearLayout.LayoutParams currentLayoutParam = null;

        LayoutInflater inflator = LayoutInflater.from(context);

        boolean newRow = true;
        int rowWidth = 0;
        for (int index = 0; index < total; index++) {
            if (newRow) {
                currentLayout = new LinearLayout(context);
                currentLayout.setOrientation(LinearLayout.HORIZONTAL);
                currentLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                currentLayoutParam.topMargin = DensityUtils.dp2px(context, rowSpacing);
            }

            View itemView = inflator.inflate(R.layout.view_search_tip_textview, null);
            TextView tvTip = (TextView) itemView.findViewById(R.id.search_tip_text);
            tvTip.setTextSize(textSize);
            tvTip.setTextColor(textColor);
            tvTip.setBackgroundResource(backgroundRes);
            tvTip.setText(tips[index]);

            final int tipIndex = index;
            final String tip = tips[tipIndex];
            tvTip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tipClickListener != null) {
                        tipClickListener.onTipClick(tipIndex, tip);
                    }
                }
            });

            LinearLayout.LayoutParams itemView_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemView_param.leftMargin = DensityUtils.dp2px(context, itemSpacing);

            final int textSpacing = DensityUtils.dp2px(context, itemSpacing);
            rowWidth += measureWidth(tvTip) + textSpacing;
            // a tip wider than a whole row still gets a row of its own
            if (rowWidth > maxWidth && !newRow) {
                this.addView(currentLayout, currentLayoutParam);
                newRow = true;
                rowWidth = 0;
                index--;
            } else {
                currentLayout.addView(itemView, itemView_param);
                newRow = false;
            }
        }

        this.addView(currentLayout, currentLayoutParam);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measure runs first; getDefaultSize then gives 100 when the width spec is
        // UNSPECIFIED and the spec's size otherwise, so maxWidth matches the width the parent
        // offers.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int expectedWidth = 100;
        maxWidth = getDefaultSize(expectedWidth, widthMeasureSpec);

        if(!tipsLoaded){
            layoutTips();
        }
    }

    /**
     * Replaces the listener the existing click handlers read, since they look it up on each tap.
     */
    public void setTipItemClickListener(TipClickListener listener) {
        tipClickListener = listener;
    }

    private int measureWidth(View v) {
        // Mode 0 is UNSPECIFIED, so the tip reports its natural width, including the padding its
        // background adds.
        v.measure(MeasureSpec.makeMeasureSpec(0, 0), MeasureSpec.makeMeasureSpec(0, 0));
        return v.getMeasuredWidth();
    }

    public interface TipClickListener {
        public void onTipClick(int tipIndex, String tipText);
    }
}
