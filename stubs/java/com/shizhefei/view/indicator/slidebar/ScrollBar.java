/*
 * Stand-in for ScrollBar of the shizhefei ViewPagerIndicator library
 * (com.shizhefei.view.indicator.slidebar.ScrollBar), which no registry serves: the bar an
 * indicator draws under (or over) the selected tab and slides along while the pager scrolls.
 */
package com.shizhefei.view.indicator.slidebar;

import android.view.View;

public interface ScrollBar {

    enum Gravity {
        TOP, BOTTOM
    }

    /** Height of the bar for a tab of the given height, in pixels. */
    int getHeight(int tabHeight);

    /** Width of the bar for a tab of the given width, in pixels. */
    int getWidth(int tabWidth);

    View getSlideView();

    Gravity getGravity();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
