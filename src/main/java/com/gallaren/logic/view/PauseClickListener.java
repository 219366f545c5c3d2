/*
 * Keeps the activity and the download id fixed at construction; a click asks the activity's
 * downloadManager to pause that id, ignoring the clicked view.
 */
package com.gallaren.logic.view;

import android.view.View;

/**
 * Pauses the running download.
 */
public class PauseClickListener implements View.OnClickListener {

    private final DownloadActivity activity;
    private final long id;

    public PauseClickListener(DownloadActivity activity, long id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        activity.downloadManager.pauseDownload(id);
    }
}
