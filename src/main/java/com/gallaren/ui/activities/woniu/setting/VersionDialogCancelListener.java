package com.gallaren.ui.activities.woniu.setting;

import android.view.View;

/**
 * "Back" in the new-version dialog: nothing is downloaded.
 */
class VersionDialogCancelListener implements View.OnClickListener {

    private final AboutActivity activity;

    VersionDialogCancelListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
