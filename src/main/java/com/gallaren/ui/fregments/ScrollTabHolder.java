package com.gallaren.ui.fregments;

import android.widget.AbsListView;

/**
 * A sticky header over pages of lists (the user pages): the pages tell the header's owner how
 * their lists and headers scroll, and the owner tells a page where the header now ends.
 */
public interface ScrollTabHolder {

    /**
     * The header now ends offset pixels down: the page lines its list up with it.
     */
    void setScrollOffset(int offset);

    /**
     * The list of the page at pagePosition scrolled.
     */
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
                  int pagePosition);

    /**
     * The header part of the page at pagePosition scrolled to headerScrollY.
     */
    void onHeaderScroll(boolean fromTouch, int headerScrollY, int pagePosition);
}
