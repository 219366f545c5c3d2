/*
 * Caches the views of one inflated list row so that each id is searched for with findViewById only
 * once per row. get either inflates a new row, whose constructor stores the holder in the row's
 * tag, or takes the holder back out of a recycled row's tag and updates its position. The setters
 * then reach views through getView's cache and return the holder, so one row is filled by a chain
 * of calls.
 */
package com.gallaren.common.util.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one list row, found once and kept in the row's tag. The setters return the holder
 * so several can be chained.
 */
public class ListItemHolder {

    /**
     * Row views by id. getView fills it lazily, and it lasts as long as the row is reused.
     */
    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;
    /**
     * Not final, because get moves a recycled holder to the row it now shows.
     */
    private int position;

    private ListItemHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        // attachToRoot is false because the list adds the row itself; parent still supplies the
        // layout params for the inflated root.
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.convertView.setTag(this);
    }

    /**
     * The holder of a recycled row (moved to the new position), or of a newly inflated one.
     */
    public static ListItemHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ListItemHolder(context, parent, layoutId, position);
        }
        // Assumes convertView came from this class, so its tag is a holder; a row with any other
        // tag fails the cast.
        ListItemHolder holder = (ListItemHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    /**
     * The first call for an id searches the row and caches the result, and later calls for that id
     * return the cached view.
     */
    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public ListItemHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public ListItemHolder setVisible(int viewId, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view also gives up its space in the row.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ListItemHolder setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    public ListItemHolder setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public ListItemHolder setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    public ListItemHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public ListItemHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        getView(viewId).setOnLongClickListener(listener);
        return this;
    }
}
