/*
 * Handles the version check answer: it parses the JSON, takes the first offered version and
 * compares its number with the installed versionCode. A dialog appears only for a higher number
 * that has an address, and only while the main screen is still open. Choosing download stores the
 * address in the activity's downloadUrl and then calls startDownload.
 */
package com.gallaren.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.gallaren.logic.net.http.HttpResponse;
import com.gallaren.logic.net.http.RequestCallback;
import com.gallaren.models.bean.AppVersionData;
import com.gallaren.models.bean.AppVersionInfo;
import com.gallaren.utils.LogUtil;

/**
 * Reads the newest version the server offers; when it is newer than the installed one, asks
 * whether to download it, and the main screen downloads and then installs it.
 */
public class AppVersionCallback extends RequestCallback {

    private final MainActivity activity;

    public AppVersionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(HttpResponse response) {
        AppVersionInfo info = JSON.parseObject(response.getContent(), AppVersionInfo.class);
        // A false status, or a missing or empty list, ends here with no dialog.
        if (info == null || !info.isStatus() || info.getData() == null || info.getData().isEmpty()) {
            return;
        }
        final AppVersionData version = info.getData().get(0);
        int installed;
        try {
            installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        LogUtil.d(MainActivity.TAG, "version offered " + version.getVersionNumber() + ", installed " + installed);
        // With 12 offered and 12 installed nothing shows, while 13 offered against 12 installed
        // opens the dialog.
        if (version.getVersionNumber() <= installed || version.getVersionAddress() == null
                || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage("是否下载并安装新版本？")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sets downloadUrl first, so the activity holds the offered address by the
                        // time startDownload runs.
                        activity.downloadUrl = version.getVersionAddress();
                        activity.startDownload();
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
