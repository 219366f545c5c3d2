package com.gallaren.ui.activities.woniu.setting;

import android.view.View;

/**
 * "Download" in the new-version dialog: the new version's package is downloaded; the version row
 * waits until it is done.
 */
class VersionDialogDownloadListener implements View.OnClickListener {

    private final AboutActivity activity;

    VersionDialogDownloadListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setDownloadUrl(activity.latestVersionUrl);
        activity.setDownloadFileSaveName(AboutActivity.APK_NAME);
        activity.setDownloadTip("新版本下载中");
        activity.startDownload();
        AboutActivity.downloadTimestamp = System.currentTimeMillis();
        activity.versionLayout.setClickable(false);
    }
}
