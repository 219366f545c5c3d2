/*
 * Builds a horizontally scrolling row of text items from a string array and keeps one selected
 * index. A tap selects an item, recolours every item, scrolls the tapped item toward the centre
 * and notifies the listener. setMenuData rebuilds the row and resets the selection to the first
 * item, and updateItems paints each item from selectedPosition. The row is a single LinearLayout
 * child, because HorizontalScrollView holds one direct child, and the scroll bar is hidden.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sliding row of menu items. The first item starts selected; tapping another selects it,
 * scrolls it to the middle and reports its position.
 */
public class HorizontalSlidingMenu extends HorizontalScrollView {

    public interface MenuItemChangeListener {
        void onItemSelected(int position);
    }

    private static final String SELECTED_COLOR = "#FFFFFF";
    private static final String NORMAL_COLOR = "#99FFFFFF";

    private final LinearLayout itemsLayout;
    private MenuItemChangeListener listener;
    /**
     * Index of the highlighted item. setMenuData resets it to 0, so new data starts with the first
     * item selected and the listener is not called.
     */
    private int selectedPosition = 0;

    public HorizontalSlidingMenu(Context context) {
        this(context, null);
    }

    public HorizontalSlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemsLayout.setGravity(Gravity.CENTER_VERTICAL);
        // A WRAP_CONTENT width lets the row grow wider than the view so it can scroll, and a
        // MATCH_PARENT height lets items centre vertically.
        addView(itemsLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenuData(String[] items) {
        itemsLayout.removeAllViews();
        selectedPosition = 0;
        if (items == null) {
            return;
        }
        // Converts 16 dp of side padding to pixels and truncates; at density 2.0 this is 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.length; i++) {
            TextView item = new TextView(getContext());
            item.setText(items[i]);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, 0, padding, 0);
            // Final copy of the loop index, captured by this item's click listener.
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            itemsLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Paints the reset selection so the first item is shown as selected.
        updateItems();
    }

    public void setChangeItemListener(MenuItemChangeListener listener) {
        this.listener = listener;
    }

    private void select(int position) {
        selectedPosition = position;
        updateItems();
        View item = itemsLayout.getChildAt(position);
        if (item != null) {
            // Scroll target that puts the item's centre at the view's centre. For an item at left
            // 300 with width 100 in a 400-wide view, 300 + 50 - 200 = 150.
            smoothScrollTo(item.getLeft() + item.getWidth() / 2 - getWidth() / 2, 0);
        }
        // Called on every tap, even when the tapped item was already selected.
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }

    private void updateItems() {
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            // The cast relies on setMenuData adding only TextViews to the row.
            TextView item = (TextView) itemsLayout.getChildAt(i);
            boolean selected = i == selectedPosition;
            item.setTextColor(Color.parseColor(selected ? SELECTED_COLOR : NORMAL_COLOR));
            // Fake bold changes only the paint's weight, so invalidate is needed to redraw with
            // it.
            item.getPaint().setFakeBoldText(selected);
            item.invalidate();
        }
    }
}
