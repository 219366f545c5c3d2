// Stand-in for com.tjerkw.slideexpandable.library.ActionSlideExpandableListView of the
// SlideExpandableListView library (no registry serves it). Written from the app's calls.
package com.tjerkw.slideexpandable.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.gallaren.R;

/**
 * A ListView whose rows each hold an action area, the row's view with id R.id.ptr_expandable, shown
 * for at most one row at a time. After enableExpandOnItemClick(), a click on a row opens its action
 * area (closing the one that was open) or closes it if it was open. Clicks on the views named in
 * setItemActionListener go to that listener with the row and the item's position in the adapter.
 */
public class ActionSlideExpandableListView extends ListView {

    public interface OnActionClickListener {
        void onClick(View itemView, View clickedView, int position);
    }

    private OnActionClickListener actionListener;
    private int[] actionIds = new int[0];
    /** The adapter position of the row whose action area is open. */
    private int expandedPosition = INVALID_POSITION;

    private final OnClickListener actionClick = new OnClickListener() {
        @Override
        public void onClick(View clickedView) {
            int position = getPositionForView(clickedView);
            if (actionListener != null && position != INVALID_POSITION) {
                View itemView = getChildAt(position - getFirstVisiblePosition());
                actionListener.onClick(itemView, clickedView, position - getHeaderViewsCount());
            }
        }
    };

    public ActionSlideExpandableListView(Context context) {
        super(context);
    }

    public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A click on a row opens or closes its action area. */
    public void enableExpandOnItemClick() {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int adapterPosition = position - getHeaderViewsCount();
                expandedPosition = adapterPosition == expandedPosition ? INVALID_POSITION : adapterPosition;
                for (int i = 0; i < getChildCount(); i++) {
                    showActionArea(getChildAt(i), getFirstVisiblePosition() + i - getHeaderViewsCount());
                }
            }
        });
    }

    /** Clicks on the row views with these ids go to the listener. */
    public void setItemActionListener(OnActionClickListener listener, int... buttonIds) {
        actionListener = listener;
        actionIds = buttonIds;
    }

    /** The adapter is wrapped so that each row it makes shows its action area as open or closed. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        expandedPosition = INVALID_POSITION;
        super.setAdapter(adapter == null ? null : new ActionAdapter(adapter));
    }

    private void showActionArea(View row, int adapterPosition) {
        View area = row.findViewById(R.id.ptr_expandable);
        if (area != null) {
            area.setVisibility(adapterPosition == expandedPosition ? VISIBLE : GONE);
        }
    }

    private final class ActionAdapter implements WrapperListAdapter {

        private final ListAdapter wrapped;

        ActionAdapter(ListAdapter wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = wrapped.getView(position, convertView, parent);
            showActionArea(row, position);
            for (int id : actionIds) {
                View button = row.findViewById(id);
                if (button != null) {
                    button.setOnClickListener(actionClick);
                }
            }
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return wrapped;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return wrapped.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return wrapped.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            wrapped.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            wrapped.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return wrapped.getCount();
        }

        @Override
        public Object getItem(int position) {
            return wrapped.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return wrapped.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return wrapped.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return wrapped.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return wrapped.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return wrapped.isEmpty();
        }
    }
}
