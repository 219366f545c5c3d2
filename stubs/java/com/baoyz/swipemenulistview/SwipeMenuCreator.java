/*
 * Stand-in for SwipeMenuCreator of baoyongzhang's SwipeMenuListView
 * (com.baoyz.swipemenulistview.SwipeMenuCreator), which no registry serves: fills the menu
 * that a list row shows when swiped.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
