/*
 * Draws two lines itself in dispatchDraw, after its children: a thin full-width underline along
 * the strip's bottom and a thicker indicator under the current tab, whose ends slide between two
 * tabs in proportion to the scroll offset. The tabs are rebuilt from the adapter only when
 * setViewPager or setShouldExpand runs, so a changed page count needs one of those calls again.
 * currentPosition and currentOffset are the shared state: the page callbacks write them and
 * dispatchDraw reads them, while title colours follow the pager's current item instead.
 */
package com.gallaren.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab bar of a user page. The upper row holds four statistics buttons (关注, 粉丝, 收藏, 缓存),
 * each a number over a label with its own click listener; the lower row holds one tab per page of
 * the ViewPager (its page titles), with an indicator line under the current page that follows the
 * pager's scrolling. The owner forwards the pager's page events to onPageScrolled, onPageSelected
 * and onPageScrollStateChanged; the strip does not take the pager's listener itself.
 */
public class PagerSlidingTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {

    private static final String TEXT_COLOR = "#666666";

    private final LinearLayout statsRow;
    private final LinearLayout tabsRow;
    /**
     * Indexed 0 to 3 in the order of the labels array; each setter pair below uses the same index.
     */
    private final TextView[] statNumbers = new TextView[4];
    private final View[] statButtons = new View[4];
    private final Paint indicatorPaint = new Paint();
    private final Paint underlinePaint = new Paint();
    private ViewPager pager;
    private boolean shouldExpand;
    /**
     * Default for both title and indicator; setCheckedTextColorResource changes only the title
     * colour, and setIndicatorColor only the line.
     */
    private int checkedTextColor = Color.parseColor("#3CB371");
    /**
     * The page on the left of the current scroll, with currentOffset the fraction (0 to 1) moved
     * toward the next page.
     */
    private int currentPosition;
    private float currentOffset;
    private final int indicatorHeight;
    private final int underlineHeight;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        // Half a dp rounded down, but at least one pixel: density 1.5 gives 0 and so 1, density 3
        // gives 1.
        underlineHeight = Math.max(1, (int) (density / 2));
        indicatorPaint.setColor(checkedTextColor);
        underlinePaint.setColor(Color.parseColor("#DDDDDD"));

        statsRow = new LinearLayout(context);
        statsRow.setOrientation(HORIZONTAL);
        String[] labels = {"关注", "粉丝", "收藏", "缓存"};
        for (int i = 0; i < labels.length; i++) {
            LinearLayout button = new LinearLayout(context);
            button.setOrientation(VERTICAL);
            button.setGravity(Gravity.CENTER);
            int padding = (int) (8 * density);
            button.setPadding(0, padding, 0, padding);
            TextView number = new TextView(context);
            number.setText("0");
            number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            number.setTextColor(Color.parseColor("#333333"));
            button.addView(number);
            TextView label = new TextView(context);
            label.setText(labels[i]);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            label.setTextColor(Color.parseColor(TEXT_COLOR));
            button.addView(label);
            // Zero width with weight 1 splits the row into four equal parts whatever the lengths
            // of the numbers.
            statsRow.addView(button, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            statNumbers[i] = number;
            statButtons[i] = button;
        }
        addView(statsRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tabsRow = new LinearLayout(context);
        tabsRow.setOrientation(HORIZONTAL);
        // Added last, so the tabs sit at the strip's bottom edge, where dispatchDraw puts the
        // indicator and the underline.
        addView(tabsRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * With true the page tabs share the width equally; otherwise each is as wide as its title.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        buildTabs();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        underlinePaint.setColor(getResources().getColor(resId));
        invalidate();
    }

    /**
     * The title colour of the current page's tab.
     */
    public void setCheckedTextColorResource(int resId) {
        checkedTextColor = getResources().getColor(resId);
        updateTabColors();
    }

    public void setViewPager(ViewPager pager) {
        // The pager must not be null; the indicator starts on its current page with no offset.
        this.pager = pager;
        currentPosition = pager.getCurrentItem();
        currentOffset = 0;
        buildTabs();
    }

    public void setFocusListener(OnClickListener listener) {
        // Set on the whole button, so a tap on the number or the label both reach the listener.
        statButtons[0].setOnClickListener(listener);
    }

    public void setFansListener(OnClickListener listener) {
        statButtons[1].setOnClickListener(listener);
    }

    public void setCollectListener(OnClickListener listener) {
        statButtons[2].setOnClickListener(listener);
    }

    public void setCacheLintener(OnClickListener listener) {
        statButtons[3].setOnClickListener(listener);
    }

    public void setFocusNum(String num) {
        statNumbers[0].setText(num);
    }

    public void setFansNum(String num) {
        statNumbers[1].setText(num);
    }

    public void setCollectNum(String num) {
        statNumbers[2].setText(num);
    }

    public void setCacheNum(String num) {
        statNumbers[3].setText(num);
    }

    /**
     * Shows or hides (View.GONE) the cache button, as on another user's page.
     */
    public void setCacheVisibility(int visibility) {
        statButtons[3].setVisibility(visibility);
    }

    private void buildTabs() {
        // Clearing first keeps repeated calls from stacking duplicate tabs; with no pager or
        // adapter the row stays empty.
        tabsRow.removeAllViews();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A page without a title still gets a tab, just with empty text.
            tab.setText(title == null ? "" : title);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only moves the pager; colours and indicator change when the owner forwards
                    // the resulting page events.
                    pager.setCurrentItem(position);
                }
            });
            LayoutParams params = shouldExpand
                    ? new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                    : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tabsRow.addView(tab, params);
        }
        updateTabColors();
    }

    private void updateTabColors() {
        // With no pager the index is -1, so every tab gets the normal colour.
        int selected = pager == null ? -1 : pager.getCurrentItem();
        for (int i = 0; i < tabsRow.getChildCount(); i++) {
            TextView tab = (TextView) tabsRow.getChildAt(i);
            tab.setTextColor(i == selected ? checkedTextColor : Color.parseColor(TEXT_COLOR));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPosition = position;
        // positionOffset is how far (0 to 1) the next page has come in; dispatchDraw blends the
        // two tabs' edges by it.
        currentOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        updateTabColors();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // When scrolling stops, snap to the pager's item with zero offset so the indicator rests
        // exactly on one tab.
        if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
            currentPosition = pager.getCurrentItem();
            currentOffset = 0;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children first, so both lines are drawn over them.
        super.dispatchDraw(canvas);
        int height = getHeight();
        // The underline spans the full width and is drawn even when there are no tabs.
        canvas.drawRect(0, height - underlineHeight, getWidth(), height, underlinePaint);
        if (tabsRow.getChildCount() == 0) {
            return;
        }
        // Clamped to the last tab when the position exceeds the number of tabs.
        View tab = tabsRow.getChildAt(Math.min(currentPosition, tabsRow.getChildCount() - 1));
        float left = tab.getLeft();
        float right = tab.getRight();
        if (currentOffset > 0 && currentPosition < tabsRow.getChildCount() - 1) {
            View next = tabsRow.getChildAt(currentPosition + 1);
            // Linear blend of the two tabs' edges: with offset 0.25, tab 0 at 0 to 100 and tab 1
            // at 100 to 220, left = 0.25 * 100 + 0.75 * 0 = 25 and right = 0.25 * 220 + 0.75 * 100
            // = 130.
            left = currentOffset * next.getLeft() + (1 - currentOffset) * left;
            right = currentOffset * next.getRight() + (1 - currentOffset) * right;
        }
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }
}
