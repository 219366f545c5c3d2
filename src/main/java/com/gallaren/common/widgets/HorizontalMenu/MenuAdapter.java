package com.gallaren.common.widgets.HorizontalMenu;

import android.view.View;

import java.util.List;

/**
 * Supplies a HorizontalScrollMenu: one title and one content view per entry, in the same order,
 * and hears which entry gets selected.
 */
public abstract class MenuAdapter {

    public abstract List<String> getTitles();

    public abstract List<View> createViews();

    /**
     * fromUser is true for a tap or swipe, false when the menu selects an entry itself.
     */
    public abstract void onItemSelected(int position, boolean fromUser);
}
