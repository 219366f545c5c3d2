/*
 * Fills AboutActivity's version row from the server's version list, reading only its first entry.
 * When that entry's VersionNumber is above the installed versionCode, its download link is stored,
 * the badge is shown and the row is enabled. Otherwise the badge is hidden and the row is
 * disabled.
 */
package com.gallaren.ui.activities.woniu.setting;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.logic.network.http.RequestResult;
import com.gallaren.models.bean.AppVersionData;

import java.util.List;

/**
 * The newest version of the app (Data:[{VersionNumber, VersionAddress}]): a newer one than this is
 * marked and may be downloaded from the version row.
 */
class VersionCheckCallback extends RequestCallback {

    private final AboutActivity activity;

    VersionCheckCallback(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestFinished(RequestParams request, RequestResult result) {
        // A failed request, or data that is not a list, gives null and the check-failed text. A
        // list is serialised again and parsed into AppVersionData.
        Object data = result.isSuccess() ? result.getResponse().getData() : null;
        List<AppVersionData> versions = data instanceof List
                ? JSON.parseArray(JSON.toJSONString(data), AppVersionData.class) : null;
        if (versions == null || versions.isEmpty()) {
            activity.versionHintText.setText("检查更新失败");
            return;
        }
        AppVersionData latest = versions.get(0);
        // Example: with versionCode 12, a VersionNumber of 13 marks a new version, while 12 or
        // lower counts as up to date.
        if (latest.getVersionNumber() > activity.versionCode) {
            activity.latestVersionUrl = latest.getVersionAddress();
            activity.newBadge.setVisibility(View.VISIBLE);
            activity.versionHintText.setText("发现新版本");
            activity.versionLayout.setEnabled(true);
        } else {
            activity.newBadge.setVisibility(View.GONE);
            activity.versionHintText.setText("已是最新版本");
            activity.versionLayout.setEnabled(false);
        }
    }
}
