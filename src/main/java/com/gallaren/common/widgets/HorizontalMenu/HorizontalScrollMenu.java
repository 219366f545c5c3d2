/*
 * Lays out a content FrameLayout that takes the remaining height above a horizontally scrolling
 * row of titles. setAdapter builds one title per adapter title and stacks the adapter's views in
 * the content area, all hidden. updateSelection then colours the selected title and shows only the
 * view at selectedPosition. Title taps and flings go through select, which updates the position,
 * refreshes the views and reports the change to the adapter. Titles and views are counted
 * separately, so a title with no matching view shows an empty content area.
 */
package com.gallaren.common.widgets.HorizontalMenu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu of entries: a content area showing the selected entry's view above a scrolling row of
 * titles. Tapping a title selects its entry; when swiping is on (setSwiped(true), the default) a
 * horizontal fling on the content area selects the next or previous entry.
 */
public class HorizontalScrollMenu extends LinearLayout {

    private static final String SELECTED_COLOR = "#3CB371";
    private static final String NORMAL_COLOR = "#FFFFFF";

    /**
     * Weight 1 with zero height lets the content area take all the height left after the title
     * row.
     */
    private final FrameLayout contentLayout;
    private final LinearLayout titlesLayout;
    private final GestureDetector gestureDetector;
    /**
     * Holds the adapter's views in order; their count bounds swiping.
     */
    private final List<View> contentViews = new ArrayList<View>();
    private MenuAdapter adapter;
    private boolean swiped = true;
    /**
     * Shared by taps, flings and updateSelection; reset to 0 whenever the adapter changes.
     */
    private int selectedPosition = 0;

    public HorizontalScrollMenu(Context context) {
        this(context, null);
    }

    public HorizontalScrollMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentLayout = new FrameLayout(context);
        addView(contentLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        HorizontalScrollView titlesScroll = new HorizontalScrollView(context);
        titlesScroll.setHorizontalScrollBarEnabled(false);
        titlesLayout = new LinearLayout(context);
        titlesLayout.setOrientation(HORIZONTAL);
        titlesScroll.addView(titlesLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(titlesScroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what lets the detector see the rest of the gesture
                // and report the fling.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings that are mostly vertical are left unhandled.
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // Example: a leftward fling (negative velocity) at position 2 of 4 selects 3; the
                // same fling at 3 targets 4, which is out of range and changes nothing.
                int target = selectedPosition + (velocityX < 0 ? 1 : -1);
                if (target >= 0 && target < contentViews.size()) {
                    select(target, true);
                }
                return true;
            }
        });
        contentLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With swiping off, the listener consumes nothing and the content area behaves as
                // a plain FrameLayout.
                return swiped && gestureDetector.onTouchEvent(event);
            }
        });
    }

    public void setSwiped(boolean swiped) {
        this.swiped = swiped;
    }

    /**
     * Builds the titles and content views and shows the first entry.
     */
    public void setAdapter(MenuAdapter adapter) {
        this.adapter = adapter;
        titlesLayout.removeAllViews();
        contentLayout.removeAllViews();
        contentViews.clear();
        // Read once per adapter; later changes to the adapter's lists show only after setAdapter
        // is called again.
        List<String> titles = adapter.getTitles();
        List<View> views = adapter.createViews();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.size(); i++) {
            TextView title = new TextView(getContext());
            title.setText(titles.get(i));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            title.setGravity(Gravity.CENTER);
            title.setPadding(padding, padding, padding, padding);
            final int position = i;
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position, true);
                }
            });
            titlesLayout.addView(title);
        }
        if (views != null) {
            for (View view : views) {
                // Hidden here so that only the selected view shows after updateSelection.
                view.setVisibility(GONE);
                contentLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                contentViews.add(view);
            }
        }
        selectedPosition = 0;
        // The first entry is shown without calling the adapter's onItemSelected.
        updateSelection();
    }

    private void select(int position, boolean fromUser) {
        selectedPosition = position;
        updateSelection();
        if (adapter != null) {
            // Called for every tap or accepted fling, even a tap on the title that is already
            // selected.
            adapter.onItemSelected(position, fromUser);
        }
    }

    private void updateSelection() {
        for (int i = 0; i < titlesLayout.getChildCount(); i++) {
            TextView title = (TextView) titlesLayout.getChildAt(i);
            title.setTextColor(Color.parseColor(i == selectedPosition ? SELECTED_COLOR : NORMAL_COLOR));
        }
        for (int i = 0; i < contentViews.size(); i++) {
            contentViews.get(i).setVisibility(i == selectedPosition ? VISIBLE : GONE);
        }
    }
}
