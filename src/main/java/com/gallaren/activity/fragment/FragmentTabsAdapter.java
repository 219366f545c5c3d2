/*
 * Feeds a fixed list of fragments and their titles to a view pager, one page per fragment, with
 * each page's title taken from the same index.
 */
package com.gallaren.activity.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabsAdapter extends FragmentPagerAdapter {
    protected List<Fragment> fragments;

    protected String[] titles;

    public FragmentTabsAdapter(final FragmentManager fragmentManager,
                               final List<Fragment> fragments, final String[] titles) {
        super(fragmentManager);
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.fragments = fragments != null ? fragments : new ArrayList<Fragment>();
        this.titles = titles;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.FragmentPagerAdapter#getItem(int)
     */

    public Fragment getItem(final int position) {
        return hasNoFragments() ? null : fragments.get(position);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.view.PagerAdapter#getCount()
     */

    public int getCount() {
        return hasNoFragments() ? 0 : fragments.size();
    }

    /**
     * True only if the field itself is null; an empty list gives false, and the constructor never
     * stores null.
     */
    public boolean hasNoFragments() {
        return fragments == null;
    }

    public CharSequence getPageTitle(final int position) {
        // titles is indexed directly, so it needs at least as many entries as there are fragments.
        return titles[position];
    }
}
