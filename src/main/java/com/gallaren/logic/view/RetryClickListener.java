/*
 * Keeps the activity and the download id fixed at construction; a click asks the activity's
 * downloadManager to restart that id, ignoring the clicked view.
 */
package com.gallaren.logic.view;

import android.view.View;

/**
 * Starts the failed download again from the beginning.
 */
public class RetryClickListener implements View.OnClickListener {

    private final DownloadActivity activity;
    private final long id;

    public RetryClickListener(DownloadActivity activity, long id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        activity.downloadManager.restartDownload(id);
    }
}
