package com.gallaren.ui.activities.woniu;

import android.view.View;

/**
 * "Download" in the new-version dialog: the new version's package is downloaded; the version row
 * waits until it is done.
 */
class DownloadClickListener implements View.OnClickListener {

    private final AboutActivity activity;

    DownloadClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setDownloadUrl(activity.updateUrl);
        activity.setDownloadFileSaveName(AboutActivity.APK_NAME);
        activity.setDownloadTip("新版本下载中");
        activity.startDownload();
        AboutActivity.lastUpdateTime = System.currentTimeMillis();
        activity.versionInspectLayout.setClickable(false);
    }
}
