/*
 * Shows a list of T in a RecyclerView, with an optional header at adapter position 0 and an
 * optional footer at the last position. getItemCount adds one slot for each of them, and
 * getItemViewType marks those slots. onCreateViewHolder wraps the header or footer view in a
 * BaseViewHolder and asks the subclass for every other row. onBindViewHolder skips the header and
 * footer, takes one off the position when a header is present, wires the click listeners and hands
 * the row to bindViewHolder. Every setter calls notifyDataSetChanged, so the whole list is bound
 * again.
 */
package com.gallaren.activity.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T with an optional header and footer view. Subclasses make
 * and bind the item rows; the position they get is the index into the data (the header not
 * counted), and so is the position the item click listeners get.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Item rows always get type 0 from getItemViewType, so these negative types cannot clash with
     * them.
     */
    public static final int TYPE_HEADER = -1;
    public static final int TYPE_FOOTER = -2;

    public interface ItemClickListener {
        void onItemClick(int position, Object data);
    }

    public interface ItemLongClickListener {
        boolean onItemLongClick(int position, Object data);
    }

    /**
     * The adapter copies new data into this list and never keeps the caller's list; getData
     * returns this same list, so a change made through it shows only after a notify call.
     */
    protected List<T> datas = new ArrayList<>();
    View headerView;
    View footerView;
    ItemClickListener itemClickListener;
    ItemLongClickListener itemLongClickListener;

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, int position, T data);

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    public View getHeaderView() {
        return headerView;
    }

    public boolean hasHeaderView() {
        return headerView != null;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    public boolean hasFooterView() {
        return footerView != null;
    }

    public void setData(List<T> data) {
        datas.clear();
        if (data != null) {
            datas.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data != null) {
            datas.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return datas;
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return TYPE_HEADER;
        }
        // The footer is counted after the header and the data. For example, a header, three items
        // and a footer give a count of 5, so position 4 is the footer; with a header, a footer and
        // no data, position 0 is the header and position 1 is the footer.
        if (footerView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Each holder of this type wraps the one headerView instance that the adapter holds.
            return new BaseViewHolder(headerView);
        }
        if (viewType == TYPE_FOOTER) {
            return new BaseViewHolder(footerView);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            return;
        }
        // For example, with a header, adapter position 1 becomes index 0 in datas.
        final int index = headerView != null ? position - 1 : position;
        final T data = datas.get(index);
        // The listener captures the index and item of this bind, so a click reports the row as it
        // was last bound.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(index, data);
                }
            });
        }
        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return itemLongClickListener.onItemLongClick(index, data);
                }
            });
        }
        bindViewHolder(holder, index, data);
    }

    @Override
    public int getItemCount() {
        return datas.size() + (headerView != null ? 1 : 0) + (footerView != null ? 1 : 0);
    }
}
