/*
 * Shows every cursor row as a child of one group, headed by the download_title string, and draws
 * each child with DownloadCursorAdapter's row views. getChild, getChildId and getChildView all
 * first move the single shared cursor to the child position. A returned cursor therefore points at
 * that row only until the next lookup moves it. groupPosition is passed along but never read.
 */
package com.gallaren.logic.view;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

/**
 * The downloads as one group of rows for an expandable list; a row is bound from the cursor
 * moved to it.
 */
public class DownloadGroupAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final Cursor cursor;
    private final DownloadCursorAdapter rows;

    public DownloadGroupAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
        this.rows = new DownloadCursorAdapter(context, cursor);
    }

    /**
     * Moves the cursor to the download shown at the child position.
     */
    public void moveCursorToChildPosition(int groupPosition, int childPosition) {
        // With a single group, the child position is the cursor position directly.
        cursor.moveToPosition(childPosition);
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return cursor.getCount();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return context.getString(com.gallaren.R.string.download_title);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        moveCursorToChildPosition(groupPosition, childPosition);
        // Returns the shared cursor itself, not a copy of the row.
        return cursor;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        moveCursorToChildPosition(groupPosition, childPosition);
        // Child ids are the rows' _id values, which the list can use to match rows by id.
        return cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses convertView only if it is a TextView; otherwise it creates a plain TextView.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText((String) getGroup(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        moveCursorToChildPosition(groupPosition, childPosition);
        // A row view is inflated only when there is none to reuse, but it is bound every time so
        // reused views show this row.
        View view = convertView != null ? convertView : rows.newView(context, cursor, parent);
        rows.bindView(view, context, cursor);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
