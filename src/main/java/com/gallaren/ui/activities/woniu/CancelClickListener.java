package com.gallaren.ui.activities.woniu;

import android.view.View;

/**
 * "Back" in the new-version dialog: nothing is downloaded.
 */
class CancelClickListener implements View.OnClickListener {

    private final AboutActivity activity;

    CancelClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
