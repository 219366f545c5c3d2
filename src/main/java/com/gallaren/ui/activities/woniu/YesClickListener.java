package com.gallaren.ui.activities.woniu;

import android.view.View;

/**
 * "Yes" when the new version has been downloaded: it is installed.
 */
class YesClickListener implements View.OnClickListener {

    private final AboutActivity activity;

    YesClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openDownloadedApk();
    }
}
