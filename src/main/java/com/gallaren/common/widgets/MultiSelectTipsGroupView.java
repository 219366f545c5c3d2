/*
 * Lays out text tips as wrapping rows of tappable labels and tracks which ones are selected. Each
 * tip is inflated from a shared item layout, measured at its natural width and added to a
 * horizontal row until the running width passes maxWidth, which onMeasure takes from the width
 * spec; the tip that overflows is retried on a fresh row. bindItems builds selectable tips from
 * IdName objects and pre-selects those matching the setItems list, while layoutStringTips builds
 * plain tips from tipTexts during measuring. Clicks go through an OnTipSelectListener, which can
 * refuse new selections.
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
import com.gallaren.model.bean.IdName;

import java.util.ArrayList;
import java.util.Arrays;

public class MultiSelectTipsGroupView extends LinearLayout {
    /**
     * Pre-selected entries from setItems; bindItems marks a tip selected when one of these matches
     * it. Null means nothing starts selected.
     */
    ArrayList<IdName> items;

    private Context context;

    OnTipSelectListener tipClickListener = null;

    /**
     * Gap in dp used as each tip's left margin and also counted into the row width when deciding
     * whether a tip fits.
     */
    final int itemSpacing = 9;
    final int rowTopMargin = 12;

    /**
     * Row width limit in pixels, written only by onMeasure and zero before the first measure pass.
     */
    int maxWidth;

    String[] tipTexts;

    // Customize
    int textSize = 14;
    int textColor = Color.WHITE;
    int itemBackground = R.drawable.rectangle_cornor_grayborder_background;
    /**
     * Set once layoutStringTips has built rows, so later measure passes do not add them again.
     */
    boolean tipsLoaded = false;

    /**
     * One flag per tip from the last bindItems call, in list order; click handlers flip entries in
     * place.
     */
    boolean[] selectedItemStatus;

    public interface OnTipSelectListener {
        void onTipSelected(int index, String tipText);

        int onSelectionRequest(boolean currentSelected);
    }

    public MultiSelectTipsGroupView(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
    }

    public MultiSelectTipsGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        setOrientation(VERTICAL);
        initAttributes(attrs, -1);
    }

    public MultiSelectTipsGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        setOrientation(VERTICAL);

        initAttributes(attrs, defStyleAttr);
    }

    /**
     * Reads text colour, size and background from the SearchTipsGroupView styleable at indices 0,
     * 1 and 2, falling back to white, 14sp in pixels and a gray selector; recycle returns the
     * array to the shared pool.
     */
    private void initAttributes(AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchTipsGroupView, defStyle, 0);

        this.textSize = a.getInt(1, DensityUtils.sp2px(context, 14));
        this.textColor = a.getColor(0, Color.WHITE);
        this.itemBackground = a.getResourceId(2, R.drawable.search_tip_item_gray_selector);

        a.recycle();
    }

    public void setItems(ArrayList<IdName> items) {
        this.items = items;
    }

    /**
     * Returns the live array, so later clicks show through; null before bindItems runs.
     */
    public boolean[] getSelectedItemStatus() {
        return selectedItemStatus;
    }

    /**
     * Linear search of items; a match needs both the same id and an equal name.
     */
    private boolean isSelectedItem(IdName item) {
        boolean result = false;
        for (IdName i : items) {
            if (item.getId() == i.getId() && item.getName().equals(i.getName())) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Builds selectable rows from nameStrings and replaces the listener and the selection array;
     * rows are appended after any already in this view.
     */
    public void bindItems(ArrayList<IdName> nameStrings, final OnTipSelectListener listener) {
        LinearLayout currentRow = null;
        LinearLayout.LayoutParams rowLayoutParams = null;
        int currentWidth = 0;

        boolean needNewLine = true;

        this.tipClickListener = listener;
        int textCount = nameStrings.size();
        selectedItemStatus = new boolean[textCount];
        Arrays.fill(selectedItemStatus, false);

        for (int i = 0; i < textCount; i++) {
            if (needNewLine) {
                currentRow = new LinearLayout(context);
                currentRow.setOrientation(HORIZONTAL);

                rowLayoutParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                rowLayoutParams.topMargin = DensityUtils.dp2px(context, rowTopMargin);
                needNewLine = false;
            }

            View tipItemView = LayoutInflater.from(context).inflate(R.layout.view_search_tip_textview, null);
            final TextView itemText = (TextView) tipItemView.findViewById(R.id.search_tip_text);
            itemText.setTextSize(textSize);
            itemText.setTextColor(textColor);
            itemText.setBackgroundResource(itemBackground);
            itemText.setText(nameStrings.get(i).getName());

            // Set before measuring so the 15dp side padding counts toward the width used for
            // wrapping.
            itemText.setPadding(DensityUtils.dp2px(context, 15), DensityUtils.dp2px(context, 10), DensityUtils.dp2px(context, 15), DensityUtils.dp2px(context, 10));

            final int currentIndex = i;
            // A match with the preset list starts the tip selected, with the dark background and
            // white text overriding the style applied above.
            if (items != null && isSelectedItem(nameStrings.get(i))) {
                selectedItemStatus[i] = true;
                itemText.setBackgroundResource(R.drawable.rectangle_cornor_black_background);
                itemText.setTextColor(getResources().getColor(R.color.white));
            }
            final String text = nameStrings.get(i).getName();
            itemText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tipClickListener != null) {
                        // The listener gets the tip's current state and returns a number; 5 or
                        // more on an unselected tip ignores the click, so new selections can be
                        // refused while deselecting always goes through.
                        int selectionRet = tipClickListener.onSelectionRequest(selectedItemStatus[currentIndex]);
                        if (selectionRet >= 5 && selectedItemStatus[currentIndex] == false)
                            return;

                        // Toggled before restyling and before onTipSelected, so the listener sees
                        // the new state; deselected tips return to itemBackground but with gray
                        // text rather than textColor.
                        selectedItemStatus[currentIndex] = !selectedItemStatus[currentIndex];
                        if (selectedItemStatus[currentIndex]) {
                            itemText.setBackgroundResource(R.drawable.rectangle_cornor_black_background);
                            itemText.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            itemText.setBackgroundResource(itemBackground);
                            itemText.setTextColor(Color.parseColor("#808080"));
                        }

                        tipClickListener.onTipSelected(currentIndex, text);
                    }
                }
            });

            LinearLayout.LayoutParams textLayoutParams =
                    new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textLayoutParams.leftMargin = (int) (DensityUtils.dp2px(context, itemSpacing));

            int margin = (int) (DensityUtils.dp2px(context, itemSpacing));
            // Running row width grows by the tip's measured width plus the spacing. For example,
            // if 9dp is 27px and maxWidth is 300px, tips 100px and 120px wide give 127 then 274
            // and stay on the row; an 80px tip makes 381, so the row closes and that tip starts
            // the next row at 107.
            currentWidth = currentWidth + measureViewWidth(itemText) + margin;

            if (currentWidth > maxWidth) {
                // item does not fit: close this row and lay the item out again on a new one
                addView(currentRow, rowLayoutParams);
                needNewLine = true;
                currentWidth = 0;
                i--;
                continue;
            }

            currentRow.addView(tipItemView, textLayoutParams);
        }

        /// add the last row
        addView(currentRow, rowLayoutParams);
    }

    /**
     * Builds plain rows from tipTexts with the same wrapping as bindItems; clicks only report
     * index and text to tipClickListener, which is read at click time so it can be set later.
     */
    public void layoutStringTips() {
        if (tipTexts == null)
            return;

        LinearLayout currentRow = null;
        LinearLayout.LayoutParams rowLayoutParams = null;
        int currentWidth = 0;

        boolean needNewLine = true;

        int textCount = tipTexts.length;
        if (textCount <= 0)
            return;

        // Set only once there is at least one string, so onMeasure keeps retrying until then.
        tipsLoaded = true;
        for (int i = 0; i < textCount; i++) {
            if (needNewLine) {
                currentRow = new LinearLayout(context);
                currentRow.setOrientation(HORIZONTAL);

                rowLayoutParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                rowLayoutParams.topMargin = DensityUtils.dp2px(context, rowTopMargin);
                needNewLine = false;
            }

            View tipItemView = LayoutInflater.from(context).inflate(R.layout.view_search_tip_textview, null);
            TextView itemText = (TextView) tipItemView.findViewById(R.id.search_tip_text);
            itemText.setTextSize(textSize);
            itemText.setTextColor(textColor);
            itemText.setBackgroundResource(itemBackground);
            itemText.setText(tipTexts[i]);

            final String text = tipTexts[i];
            final int currentIndex = i;
            itemText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tipClickListener != null) {
                        tipClickListener.onTipSelected(currentIndex, text);
                    }
                }
            });

            LinearLayout.LayoutParams textLayoutParams =
                    new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textLayoutParams.leftMargin = (int) (DensityUtils.dp2px(context, itemSpacing));

            int margin = (int) (DensityUtils.dp2px(context, itemSpacing));
            currentWidth = currentWidth + measureViewWidth(itemText) + margin;

            if (currentWidth > maxWidth) {
                addView(currentRow, rowLayoutParams);
                needNewLine = true;
                currentWidth = 0;
                // needNewLine plus stepping i back makes the next pass open a new row and place
                // this same string first in it.
                i--;
                continue;
            }

            currentRow.addView(tipItemView, textLayoutParams);
        }

        /// add the last row
        addView(currentRow, rowLayoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // getDefaultSize yields the spec's size for exact and at-most widths, and 100 when the
        // width is unspecified.
        maxWidth = getDefaultSize(100, widthMeasureSpec);

        if (!tipsLoaded)
            layoutStringTips();
    }

    public void setTipItemClickListener(OnTipSelectListener listener) {
        this.tipClickListener = listener;
    }

    /**
     * Unconstrained in both directions, so the result is the label's natural width including
     * padding.
     */
    private int measureViewWidth(View view) {
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }
}
