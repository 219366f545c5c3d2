/*
 * Resumes the paused download with the given id through the fragment's download manager, then
 * requeries the row cursor so the list shows its new state.
 */
package com.gallaren.ui.fregments;

import android.database.Cursor;
import android.view.View;

/**
 * Resumes the paused download; the list shows it running.
 */
class ResumeClickListener implements View.OnClickListener {

    private final WoniuCacheFregments fragment;
    private final Cursor cursor;
    private final long id;

    ResumeClickListener(WoniuCacheFregments fragment, Cursor cursor, long id) {
        this.fragment = fragment;
        this.cursor = cursor;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        fragment.downloadManager.resumeDownload(id);
        // The requery rereads the cursor so the row binds to the download's current state.
        cursor.requery();
    }
}
