package com.gallaren.logic.view;

import android.view.View;

/**
 * Removes the download (and its file when it is finished) from the list.
 */
public class DeleteClickListener implements View.OnClickListener {

    private final DownloadActivity activity;
    private final long id;

    public DeleteClickListener(DownloadActivity activity, long id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        activity.deleteDownload(id);
    }
}
