package com.gallaren.common.utils;

import android.support.design.widget.TabLayout;

import com.gallaren.common.util.TabIndicatorHelper;

/**
 * TabIndicatorHelper under the name the course detail screen uses.
 */
public class ViewUtils extends TabIndicatorHelper {

    /**
     * Narrows each tab (and so its indicator) by the given left and right margins in dip.
     */
    public static void setTabIndicatorMargin(TabLayout tabLayout, int leftDip, int rightDip) {
        setTabPadding(tabLayout, leftDip, rightDip);
    }
}
