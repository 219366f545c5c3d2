/*
 * Keeps the show tab in step with its pager: selecting a page sets the activity's tab name, checks
 * the matching radio button and shows originalImage on the original page only. The scrolling
 * callbacks do nothing.
 */
package com.gallaren.ui.activities.show;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.gallaren.R;

/**
 * Turning the show tab's page checks its tab; the sing button shows on the original page only.
 */
class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    private final TabShowActivit fragment;

    TabPageChangeListener(TabShowActivit fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        fragment.tab = position == 0 ? "practice" : "original";
        // Any position other than 0 counts as the original page.
        fragment.tabGroup.check(position == 0 ? R.id.show_radio_practice : R.id.show_radio_original);
        fragment.originalImage.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
