/*
 * Pauses the exercises page when the training tab's indicator moves away from page index 2.
 */
package com.gallaren.ui.fregments;

import android.support.v4.app.Fragment;

import com.gallaren.ui.activities.training.MyExercisesFragment;

import java.util.List;

/**
 * Leaving the training tab's exercises page pauses what it plays.
 */
public class PageChangeListener implements com.shizhefei.view.indicator.IndicatorViewPager.OnIndicatorPageChangeListener {

    private final TabTrainingFragment fragment;

    public PageChangeListener(TabTrainingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onIndicatorPageChange(int preItem, int currentItem) {
        // Acts only on a move from index 2 to some other index; any other change returns at once.
        if (preItem != 2 || currentItem == 2) {
            return;
        }
        // Child fragments are searched by type rather than by index, and the returned list is
        // checked for null before the loop.
        List<Fragment> pages = fragment.getChildFragmentManager().getFragments();
        if (pages != null) {
            for (Fragment page : pages) {
                if (page instanceof MyExercisesFragment) {
                    ((MyExercisesFragment) page).hidePage();
                }
            }
        }
    }
}
