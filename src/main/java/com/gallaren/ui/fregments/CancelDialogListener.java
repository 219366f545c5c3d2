package com.gallaren.ui.fregments;

import android.view.View;

/**
 * "Cancel" to deleting a collected item: the item stays.
 */
class CancelDialogListener implements View.OnClickListener {

    private final WoniuCollectFregment fragment;

    CancelDialogListener(WoniuCollectFregment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
