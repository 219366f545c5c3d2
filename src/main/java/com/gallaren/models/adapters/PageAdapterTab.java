/*
 * Lists the two pages of a tabbed screen, each pairing a tab index with the Fragment class to show
 * and the string resource for its subtitle.
 */
package com.gallaren.models.adapters;

import android.support.v4.app.Fragment;

import com.gallaren.R;
import com.gallaren.ui.fregments.WorkThirtysFragment;
import com.gallaren.ui.fregments.WorkTrainingFragment;

public enum PageAdapterTab {
    PAGE_TAB1(0, WorkThirtysFragment.class, R.string.show_filter_work),
    PAGE_TAB2(1, WorkTrainingFragment.class, R.string.user_work_training);
    /**
     * tab的下标
     */
    public final int tabIndex;
    /**
     * 标题栏下的二级标题
     */
    public final int resId;

    /**
     * tab对应的fragment
     */
    public final Class<? extends Fragment> clazz;

    /**
     * fragment的id，与tabIndex相同
     */
    public final int fragmentId;

    PageAdapterTab(int tabIndex, Class<? extends Fragment> clazz, int stringId) {
        this.tabIndex = tabIndex;
        this.clazz = clazz;
        this.resId = stringId;
        this.fragmentId = tabIndex;
    }

    /**
     * Linear scan over values(). Returns null when no tab has the given index, for example 2, so
     * callers must handle a missing tab.
     */
    public final static PageAdapterTab fromTabIndex(int tabIndex) {
        for (PageAdapterTab t : PageAdapterTab.values()) {
            if (t.tabIndex == tabIndex) {
                return t;
            }
        }
        return null;
    }
}
