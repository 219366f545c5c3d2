package com.gallaren.models.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.gallaren.ui.fregments.ScrollTabHolder;
import com.gallaren.ui.fregments.ScrollTabHolderFragment;

/**
 * The work pages under a user's header, one per PageAdapterTab. Each page is a
 * ScrollTabHolderFragment; the holders are kept by position so the header can follow the page that
 * scrolls. Arguments, when given, go to every page (another user's pages get "UserId").
 */
public class SlidingPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final Bundle arguments;
    private final SparseArrayCompat<ScrollTabHolder> scrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
    private ScrollTabHolder listener;

    public SlidingPagerAdapter(FragmentManager fm, Context context, ViewPager viewPager) {
        this(fm, context, viewPager, null);
    }

    /**
     * The pager itself is not needed to make the pages; it is taken for the callers' convenience.
     */
    public SlidingPagerAdapter(FragmentManager fm, Context context, ViewPager viewPager, Bundle arguments) {
        super(fm);
        this.context = context;
        this.arguments = arguments;
    }

    /**
     * The holder every page reports its scrolling to. Set it before the pager asks for pages.
     */
    public void setTabHolderScrollingListener(ScrollTabHolder listener) {
        this.listener = listener;
    }

    public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
        return scrollTabHolders;
    }

    /**
     * All pages stay alive, so the pager keeps as many off screen as there are tabs.
     */
    public int getCacheCount() {
        return PageAdapterTab.values().length;
    }

    @Override
    public Fragment getItem(int position) {
        PageAdapterTab tab = PageAdapterTab.fromTabIndex(position);
        ScrollTabHolderFragment fragment;
        try {
            fragment = (ScrollTabHolderFragment) tab.clazz.newInstance();
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (arguments != null) {
            fragment.setArguments(new Bundle(arguments));
        }
        fragment.setPosition(position);
        return fragment;
    }

    /**
     * A page restored by the fragment manager does not pass through getItem, so the holder is
     * registered here, for new and restored pages alike.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ScrollTabHolderFragment fragment = (ScrollTabHolderFragment) super.instantiateItem(container, position);
        if (listener != null) {
            fragment.setScrollTabHolder(listener);
        }
        scrollTabHolders.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return PageAdapterTab.values().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(PageAdapterTab.fromTabIndex(position).resId);
    }
}
