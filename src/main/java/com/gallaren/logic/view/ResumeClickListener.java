/*
 * Keeps the activity and the download id fixed at construction; a click asks the activity's
 * downloadManager to resume that id, ignoring the clicked view.
 */
package com.gallaren.logic.view;

import android.view.View;

/**
 * Continues the paused download.
 */
public class ResumeClickListener implements View.OnClickListener {

    private final DownloadActivity activity;
    private final long id;

    public ResumeClickListener(DownloadActivity activity, long id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        activity.downloadManager.resumeDownload(id);
    }
}
