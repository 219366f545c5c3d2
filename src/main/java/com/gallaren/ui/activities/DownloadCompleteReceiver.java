package com.gallaren.ui.activities;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Told when a download ends; when it is the new version the main screen started, installs it.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

    private final MainActivity activity;

    public DownloadCompleteReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id != -1 && id == activity.downloadId) {
            activity.installApk();
        }
    }
}
