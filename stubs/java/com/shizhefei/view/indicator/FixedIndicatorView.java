/*
 * Stand-in for FixedIndicatorView of the shizhefei ViewPagerIndicator library
 * (com.shizhefei.view.indicator.FixedIndicatorView), which no registry serves. A LinearLayout
 * that shares its width equally among the adapter's tabs, marks the current tab selected,
 * reports taps on a tab, and draws the scroll bar under the current tab, sliding it between
 * tabs while the pager scrolls.
 */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class FixedIndicatorView extends LinearLayout implements Indicator {

    private IndicatorAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private ScrollBar scrollBar;
    private int selectedItem = 0;

    private int scrollPosition = 0;
    private float scrollOffset = 0;
    private boolean scrolling = false;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateTabs();
        }
    };

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = indexOfChild(v);
            if (position < 0) {
                return;
            }
            int preSelect = selectedItem;
            setCurrentItem(position, true);
            if (onItemSelectedListener != null) {
                ViewGroup wrapper = (ViewGroup) v;
                View tab = wrapper.getChildCount() > 0 ? wrapper.getChildAt(0) : wrapper;
                onItemSelectedListener.onItemSelected(tab, position, preSelect);
            }
        }
    };

    public FixedIndicatorView(Context context) {
        super(context);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unRegistDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        removeAllViews();
        if (adapter != null) {
            adapter.registDataSetObserver(dataSetObserver);
            updateTabs();
        }
    }

    /** Builds the tab views again from the adapter, handing each its old view to reuse. */
    private void updateTabs() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        for (int i = 0; i < count; i++) {
            FrameLayout wrapper;
            View oldTab = null;
            if (i < getChildCount()) {
                wrapper = (FrameLayout) getChildAt(i);
                if (wrapper.getChildCount() > 0) {
                    oldTab = wrapper.getChildAt(0);
                }
            } else {
                wrapper = new FrameLayout(getContext());
                wrapper.setOnClickListener(tabClickListener);
                LayoutParams params = getOrientation() == VERTICAL
                        ? new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1)
                        : new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                addView(wrapper, params);
            }
            View tab = adapter.getView(i, oldTab, wrapper);
            if (tab != oldTab) {
                wrapper.removeAllViews();
                if (tab != null) {
                    ViewGroup.LayoutParams tabParams = tab.getLayoutParams();
                    FrameLayout.LayoutParams params = tabParams == null
                            ? new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
                            : new FrameLayout.LayoutParams(tabParams.width, tabParams.height, Gravity.CENTER);
                    if (tabParams instanceof FrameLayout.LayoutParams
                            && ((FrameLayout.LayoutParams) tabParams).gravity != -1) {
                        params.gravity = ((FrameLayout.LayoutParams) tabParams).gravity;
                    }
                    wrapper.addView(tab, params);
                }
            }
        }
        if (selectedItem >= count) {
            selectedItem = Math.max(count - 1, 0);
        }
        if (!scrolling) {
            scrollPosition = selectedItem;
            scrollOffset = 0;
        }
        updateSelected();
        requestLayout();
        invalidate();
    }

    private void updateSelected() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == selectedItem);
        }
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    @Override
    public void setCurrentItem(int item, boolean anim) {
        // In this stub the anim argument is ignored and the bar jumps to the new tab on the next
        // draw, whereas the library's FixedIndicatorView slides the bar over to it when anim is
        // true.
        if (adapter == null || item < 0 || item >= adapter.getCount()) {
            return;
        }
        selectedItem = item;
        if (!scrolling) {
            scrollPosition = item;
            scrollOffset = 0;
        }
        updateSelected();
        invalidate();
    }

    @Override
    public int getCurrentItem() {
        return selectedItem;
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        if (scrollBar != null) {
            scrollBar.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 0 is the pager's idle state: the bar then rests under the selected tab.
        scrolling = state != 0;
        if (!scrolling) {
            scrollPosition = selectedItem;
            scrollOffset = 0;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = getChildCount();
        if (scrollBar == null || count == 0) {
            return;
        }
        int position = Math.max(0, Math.min(scrollPosition, count - 1));
        View tab = getChildAt(position);
        float left = tab.getLeft();
        float tabWidth = tab.getWidth();
        if (scrollOffset > 0 && position + 1 < count) {
            View next = getChildAt(position + 1);
            left += (next.getLeft() - tab.getLeft()) * scrollOffset;
            tabWidth += (next.getWidth() - tab.getWidth()) * scrollOffset;
        }
        int barWidth = scrollBar.getWidth((int) tabWidth);
        int barHeight = scrollBar.getHeight(tab.getHeight());
        View slideView = scrollBar.getSlideView();
        slideView.measure(MeasureSpec.makeMeasureSpec(barWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
        slideView.layout(0, 0, barWidth, barHeight);
        float top = scrollBar.getGravity() == ScrollBar.Gravity.TOP ? 0 : getHeight() - barHeight;
        int saved = canvas.save();
        canvas.translate(left + (tabWidth - barWidth) / 2f, top);
        slideView.draw(canvas);
        canvas.restoreToCount(saved);
    }
}
