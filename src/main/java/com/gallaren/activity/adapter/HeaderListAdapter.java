/*
 * Base RecyclerView adapter that puts one optional header view ahead of a list of items, shifting
 * every item's adapter position up by one while the header is set. View type 0 is the header and 1
 * is an item. Subclasses create and bind item holders through the two abstract methods, which
 * receive the data index rather than the adapter position. The adapter also makes the header span
 * a full row in grid and staggered-grid layouts, and when a listener is set it connects each
 * item's click to that listener.
 */
package com.gallaren.activity.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class HeaderListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<T> items = new ArrayList<T>();
    private View headerView;
    private ItemClickListener itemClickListener;

    public interface ItemClickListener<T> {
        void onItemClick(int position, T item);
    }


    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Only one header is held, and every header holder that is created wraps this same View
     * instance.
     */
    public void addHeader(View view) {
        this.headerView = view;
        notifyItemInserted(0);
    }

    /**
     * The given list's elements are copied into the adapter's own list, so later changes to the
     * caller's list are not seen.
     */
    public void setItems(ArrayList<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * position is a data index, not an adapter position; with a header set, removing item 0
     * removes adapter row 1.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With a header set, position 0 is type 0; without one, every position including 0 is type
        // 1, so onCreateItemViewHolder always receives itemType 1.
        return (headerView != null && position == 0) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return headerView != null && viewType == 0 ? new HeaderViewHolder(headerView) : onCreateItemViewHolder(parent, viewType);
    }

    // ViewHandler should extends from RecyclerView.ViewHolder .
    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int itemType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            // Header do not need to do bind .
            return;
        }

        // The data index comes from the holder's layout position, not from the position argument;
        // the click handler captures it and the item as they were at bind time.
        final int dataPosition = getDataPosition(holder);
        final T item = items.get(dataPosition);
        onBindItemViewHolder(holder, dataPosition, item);
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(dataPosition, item);
                }
            });
        }
    }

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder vh, int position,final T entry);


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = ((GridLayoutManager) layoutManager);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header takes every span (for example 3 of 3) while each item takes one;
                    // this lookup is set only if a GridLayoutManager is attached when the adapter
                    // is attached.
                    return getItemViewType(position) == 0 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams p = holder.itemView.getLayoutParams();
        if (p != null && p instanceof StaggeredGridLayoutManager.LayoutParams) {
            // Whatever holder sits at layout position 0 is made full-span, whether or not a header
            // is set.
            if (holder.getLayoutPosition() == 0) {
                // 将头布局设置成占满一行的头部
                ((StaggeredGridLayoutManager.LayoutParams) p).setFullSpan(true);
            }
        }
    }

    public int getDataPosition(RecyclerView.ViewHolder holder) {
        final int dataPosition;
        final int adapterPosition = holder.getLayoutPosition();
        // Example: with a header, layout position 3 maps to data index 2; without one, it maps to
        // 3.
        dataPosition = headerView != null ? adapterPosition - 1 : adapterPosition;
        return dataPosition;
    }

    @Override
    public int getItemCount() {
        // The header adds one row; for example, 5 items give 6 rows.
        return headerView == null ? items.size() : items.size() + 1;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);

        }
    }
}
