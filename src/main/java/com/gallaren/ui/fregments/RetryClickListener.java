/*
 * Restarts the failed download with the given id through the fragment's download manager.
 */
package com.gallaren.ui.fregments;

import android.view.View;

/**
 * Starts the failed download again from the beginning.
 */
class RetryClickListener implements View.OnClickListener {

    private final WoniuCacheFregments fragment;
    private final long id;

    RetryClickListener(WoniuCacheFregments fragment, long id) {
        this.fragment = fragment;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        // No cursor is held here, so no requery follows the restart.
        fragment.downloadManager.restartDownload(id);
    }
}
