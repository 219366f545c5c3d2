package com.gallaren.ui.activities.woniu.setting;

import android.view.View;

/**
 * "No" when the new version has been downloaded: it is not installed now.
 */
class DownloadCompleteNoListener implements View.OnClickListener {

    private final AboutActivity activity;

    DownloadCompleteNoListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
