/*
 * Deletes the download behind a long-pressed row when Yes is tapped, using the row's id in the
 * fragment's size-sorted cursor.
 */
package com.gallaren.ui.fregments;

import android.view.View;

/**
 * "Yes" to deleting the long-pressed row: its download is removed.
 */
class YesDeleteClickListener implements View.OnClickListener {

    private final WoniuCacheFregments fragment;
    private final int position;

    YesDeleteClickListener(WoniuCacheFregments fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // If the cursor can't move to the position, nothing is deleted.
        if (fragment.sizeSortedCursor.moveToPosition(position)) {
            WoniuCacheFregments.deleteDownloadOf(fragment, fragment.sizeSortedCursor.getLong(fragment.idColumn));
        }
    }
}
