/*
 * Fills one download_list_item row per cursor row. The _id goes to the DownloadItem view, and
 * title, total_size, bytes_so_far and status feed a title label, a percent progress bar, a
 * "done/total" size label and a state label. Passing false to the superclass turns off automatic
 * requery, so the owner must refresh the cursor. Every column is looked up by name on each bind,
 * and a missing column throws.
 */
package com.gallaren.logic.view;

import android.content.Context;
import android.database.Cursor;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallaren.R;

/**
 * A row per download of the cursor: its title, how much of it is there, and its state.
 */
public class DownloadCursorAdapter extends CursorAdapter {

    private final LayoutInflater inflater;

    public DownloadCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor, false);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list adds the row itself; the parent is still used for
        // layout params.
        return inflater.inflate(R.layout.download_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((DownloadItem) view).setDownloadId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        long total = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
        long current = cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));
        int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));

        ((TextView) view.findViewById(R.id.download_title)).setText(title);
        ProgressBar progress = (ProgressBar) view.findViewById(R.id.download_progress);
        progress.setMax(100);
        // The max is fixed at 100, so this is a percent: 512 of 2048 bytes gives 25. A total of 0
        // or less shows 0 and avoids dividing by zero; multiplying as a long before dividing
        // avoids int overflow.
        progress.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
        ((TextView) view.findViewById(R.id.download_size)).setText(Formatter.formatFileSize(context, current)
                + "/" + (total > 0 ? Formatter.formatFileSize(context, total) : "--"));
        ((TextView) view.findViewById(R.id.download_status)).setText(statusText(context, status));
    }

    /**
     * Maps status values to strings: 1 and 2 to download_running, 4 to download_queued, 8 to
     * download_successful and 16 to dialog_failed_body. Any other value shows an empty label.
     */
    private static String statusText(Context context, int status) {
        switch (status) {
            case 1:
            case 2:
                return context.getString(R.string.download_running);
            case 4:
                return context.getString(R.string.download_queued);
            case 8:
                return context.getString(R.string.download_successful);
            case 16:
                return context.getString(R.string.dialog_failed_body);
            default:
                return "";
        }
    }
}
