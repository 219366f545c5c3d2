package com.gallaren.ui.activities.woniu.setting;

import android.view.View;

/**
 * "Yes" when the new version has been downloaded: it is installed.
 */
class DownloadCompleteYesListener implements View.OnClickListener {

    private final AboutActivity activity;

    DownloadCompleteYesListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.installApk();
    }
}
