/*
 * Turns a list row into a download id by moving the activity's shared sizeSortedCursor to the
 * stored position, then passes that id to deleteDownload. If the row is gone, the click does
 * nothing.
 */
package com.gallaren.logic.view;

import android.view.View;

/**
 * Confirms deleting the download at a row of the list.
 */
public class DeleteItemClickListener implements View.OnClickListener {

    private final DownloadActivity activity;
    private final int position;

    public DeleteItemClickListener(DownloadActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // This moves the shared cursor, so anything else reading it afterwards sees this row.
        if (activity.sizeSortedCursor.moveToPosition(position)) {
            activity.deleteDownload(activity.sizeSortedCursor.getLong(activity.idColumn));
        }
    }
}
