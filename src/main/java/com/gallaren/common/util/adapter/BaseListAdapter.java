package com.gallaren.common.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one row layout: rows are inflated from layoutId and bound through
 * convert, whose default hands the row to bindView. Subclasses override one of the two.
 */
public class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected int layoutId;
    protected List<T> data = new ArrayList<T>();

    public BaseListAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public List<T> getData() {
        return data;
    }

    public List<T> getItems() {
        return data;
    }

    public List<T> getLessons() {
        return data;
    }

    /**
     * Shows the given list (kept as given, so changes to its items show after a refresh).
     */
    public void setItems(List<T> items) {
        this.data = items != null ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void setLessons(List<T> lessons) {
        setItems(lessons);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder holder = ListItemHolder.get(context, convertView, parent, layoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    protected void convert(ListItemHolder holder, T item) {
        bindView(holder, item);
    }

    protected void bindView(ListItemHolder holder, T item) {
    }
}
