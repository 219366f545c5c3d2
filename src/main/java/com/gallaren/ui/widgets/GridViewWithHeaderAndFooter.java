/*
 * Shows header rows above the grid items by wrapping the given adapter. setAdapter wraps it in
 * HeaderViewGridAdapter, which reserves headers-times-columns cells before the wrapped items and
 * maps each later position back by subtracting that count. Each header row is one FullWidthLayout
 * cell holding the header, followed by placeholder cells sized to its height. Because the reserved
 * cell count depends on the column count, onMeasure notifies the grid whenever that count changes.
 */
package com.gallaren.ui.widgets;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with full-width header views above its items (addHeaderView), as a ListView has.
 * Each header takes a whole row: its first cell holds the header, stretched over the grid's width,
 * and the other cells of the row are empty. Positions given to the item listeners count these
 * cells too (the adapter's items start after the header rows); getItemAtPosition gives the header
 * view for a header's first cell, null for the empty cells and the adapter's item otherwise.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<View> headerViews = new ArrayList<View>();
    private ListAdapter originalAdapter;
    private HeaderViewGridAdapter wrapperAdapter;
    /**
     * Starts at -1 so the first measure always counts as a change.
     */
    private int lastColumns = -1;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View view) {
        // The header is taken out of any parent at once; getView places it in a new container
        // later.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        headerViews.add(view);
        // Only an attached wrapper is told. headerCells is computed on every call, so headers
        // added before setAdapter are counted anyway.
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        originalAdapter = adapter;
        if (adapter == null) {
            wrapperAdapter = null;
            super.setAdapter(null);
            return;
        }
        wrapperAdapter = new HeaderViewGridAdapter(adapter);
        super.setAdapter(wrapperAdapter);
    }

    @Override
    public ListAdapter getAdapter() {
        // Returning the wrapper keeps the positions passed to listeners and getItemAtPosition in
        // header-inclusive terms.
        return wrapperAdapter != null ? wrapperAdapter : originalAdapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int columns = columns();
        if (columns != lastColumns) {
            lastColumns = columns;
            if (wrapperAdapter != null && !headerViews.isEmpty()) {
                wrapperAdapter.notifyDataSetChanged();
            }
        }
    }

    private int columns() {
        int columns = getNumColumns();
        // A non-positive count, as before the columns are worked out, is treated as one column, so
        // each header still takes a row of one cell.
        return columns > 0 ? columns : 1;
    }

    /**
     * The cell holding a header: as wide as the grid's content area.
     */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            // Before the grid has a measured width, the parent's spec is kept.
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * An empty cell beside a header, as tall as the header.
     */
    private static class PlaceholderView extends View {
        View header;

        PlaceholderView(Context context) {
            super(context);
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Follows the header's last measured height, or 0 until it has one, so the row's empty
            // cells match the header.
            int height = header != null ? header.getMeasuredHeight() : 0;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    private class HeaderViewGridAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;
        private final DataSetObservable observable = new DataSetObservable();

        HeaderViewGridAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // Changes in the wrapped adapter are passed on to the grid's observers through this
            // wrapper's observable.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    observable.notifyChanged();
                }

                @Override
                public void onInvalidated() {
                    observable.notifyInvalidated();
                }
            });
        }

        void notifyDataSetChanged() {
            observable.notifyChanged();
        }

        private int headerCells() {
            // For example, 2 headers over 3 columns reserve 6 cells, so wrapped item 0 sits at
            // position 6.
            return headerViews.size() * columns();
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public int getCount() {
            return headerCells() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            int headerCells = headerCells();
            if (position < headerCells) {
                // With 3 columns, position 3 is header 1's first cell, and positions 4 and 5 give
                // null.
                return position % columns() == 0 ? headerViews.get(position / columns()) : null;
            }
            return adapter.getItem(position - headerCells);
        }

        @Override
        public long getItemId(int position) {
            int headerCells = headerCells();
            if (position < headerCells) {
                // Header and placeholder cells have no id of their own.
                return -1;
            }
            return adapter.getItemId(position - headerCells);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headerCells = headerCells();
            if (position < headerCells) {
                View header = headerViews.get(position / columns());
                if (position % columns() == 0) {
                    // A view may have only one parent, so the header leaves its previous container
                    // before going into a fresh one on each call.
                    ViewGroup oldParent = (ViewGroup) header.getParent();
                    if (oldParent != null) {
                        oldParent.removeView(header);
                    }
                    FullWidthLayout container = new FullWidthLayout(getContext());
                    container.addView(header);
                    return container;
                }
                // Placeholders are built new each time as well and never use convertView.
                PlaceholderView placeholder = new PlaceholderView(getContext());
                placeholder.header = header;
                return placeholder;
            }
            return adapter.getView(position - headerCells, convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCells()) {
                // Header cells are kept out of view recycling, so their containers are never
                // handed back as convertView.
                return IGNORE_ITEM_VIEW_TYPE;
            }
            return adapter.getItemViewType(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            // Only the wrapped adapter's types are counted, since header cells use
            // IGNORE_ITEM_VIEW_TYPE.
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            // True only when there are neither headers nor items.
            return getCount() == 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Any header makes this false, because header cells are disabled.
            return headerViews.isEmpty() && adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            int headerCells = headerCells();
            if (position < headerCells) {
                // Header and placeholder cells can't be clicked or selected.
                return false;
            }
            return adapter.isEnabled(position - headerCells);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }
    }
}
