package com.gallaren.ui.fregments;

import android.view.View;

/**
 * Removes the download (and its file when it was finished).
 */
class RemoveClickListener implements View.OnClickListener {

    private final WoniuCacheFregments fragment;
    private final long id;

    RemoveClickListener(WoniuCacheFregments fragment, long id) {
        this.fragment = fragment;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        WoniuCacheFregments.deleteDownloadOf(fragment, id);
    }
}
