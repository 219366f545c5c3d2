package com.gallaren.ui.fregments;

import android.view.View;

/**
 * "Cancel" to deleting a row: nothing is deleted and nothing stays chosen.
 */
class CancelClickListener implements View.OnClickListener {

    private final WoniuCacheFregments fragment;

    CancelClickListener(WoniuCacheFregments fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.clearSelection();
    }
}
