/*
 * Builds the swipe menu for rows of one's own collection: a single "删除" item with a fixed
 * background color, a white title of size 18 and a width of 90 dp. The activity passed in serves
 * as the item's context and does the dp conversion.
 */
package com.gallaren.ui.activities.woniu;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

/**
 * The menu a row of one's own collection shows when swiped: "删除".
 */
class CollectionMenuCreator implements SwipeMenuCreator {

    private final CollectionActivity activity;

    CollectionMenuCreator(CollectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void create(SwipeMenu menu) {
        SwipeMenuItem delete = new SwipeMenuItem(activity);
        delete.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
        // The width is set in pixels, so the activity converts the 90 dp to match the screen
        // density.
        delete.setWidth(activity.dpToPx(90));
        delete.setTitle("删除");
        delete.setTitleSize(18);
        delete.setTitleColor(Color.WHITE);
        menu.addMenuItem(delete);
    }
}
