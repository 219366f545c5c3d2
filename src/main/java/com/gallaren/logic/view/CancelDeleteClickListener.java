package com.gallaren.logic.view;

import android.view.View;

/**
 * Keeps the download: nothing is deleted and nothing stays selected.
 */
public class CancelDeleteClickListener implements View.OnClickListener {

    private final DownloadActivity activity;

    public CancelDeleteClickListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.clearSelection();
    }
}
