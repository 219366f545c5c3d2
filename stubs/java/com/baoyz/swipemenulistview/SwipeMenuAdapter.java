/*
 * Part of the stand-in for baoyongzhang's SwipeMenuListView (com.baoyz.swipemenulistview), which
 * no registry serves: wraps the app's adapter so each row comes inside a SwipeMenuLayout with
 * the menu the creator builds for the row's view type.
 */
package com.baoyz.swipemenulistview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

class SwipeMenuAdapter implements WrapperListAdapter {

    private final ListAdapter adapter;
    private final SwipeMenuListView listView;

    SwipeMenuAdapter(ListAdapter adapter, SwipeMenuListView listView) {
        this.adapter = adapter;
        this.listView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout;
        SwipeMenuCreator creator = listView.getMenuCreator();
        // A recycled row is reused only when its menu came from the current creator, and otherwise
        // a new row and menu are built; the real adapter reuses any recycled row as it is.
        if (convertView instanceof SwipeMenuLayout && ((SwipeMenuLayout) convertView).getCreator() == creator) {
            layout = (SwipeMenuLayout) convertView;
            layout.setSwipeOffset(0);
            listView.onRowReused(layout);
            layout.setContentView(adapter.getView(position, layout.getContentView(), parent));
        } else {
            View oldContent = convertView instanceof SwipeMenuLayout ? ((SwipeMenuLayout) convertView).getContentView() : null;
            if (oldContent != null) {
                ((SwipeMenuLayout) convertView).removeView(oldContent);
            }
            SwipeMenu menu = new SwipeMenu(parent.getContext());
            menu.setViewType(adapter.getItemViewType(position));
            if (creator != null) {
                creator.create(menu);
            }
            layout = new SwipeMenuLayout(parent.getContext(), adapter.getView(position, oldContent, parent), menu,
                    creator, listView);
        }
        layout.setPosition(position);
        return layout;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }
}
