package com.gallaren.ui.widgets;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * A PagerAdapter that reuses page views like a list adapter does: a page that leaves the pager is
 * kept, per view type, and handed to getView as convertView for a later page.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final SparseArray<List<View>> scrap = new SparseArray<List<View>>();
    private final WeakHashMap<View, Integer> viewTypes = new WeakHashMap<View, Integer>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int viewType = getItemViewType(position);
        View convertView = null;
        List<View> views = scrap.get(viewType);
        if (views != null && !views.isEmpty()) {
            convertView = views.remove(views.size() - 1);
        }
        View view = getView(position, convertView, container);
        viewTypes.put(view, viewType);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        Integer type = viewTypes.get(view);
        int viewType = type != null ? type : getItemViewType(position);
        List<View> views = scrap.get(viewType);
        if (views == null) {
            views = new ArrayList<View>();
            scrap.put(viewType, views);
        }
        views.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        scrap.clear();
        super.notifyDataSetChanged();
    }

    /**
     * Pages of different types never share views. There is one type unless a subclass says more.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Returns the page view for position, filling convertView when it is not null.
     */
    public abstract View getView(int position, View convertView, ViewGroup container);
}
