package com.gallaren.ui.activities;

import com.gallaren.logic.net.http.HttpResponse;
import com.gallaren.logic.net.http.RequestCallback;
import com.gallaren.utils.LogUtil;

/**
 * The visit is recorded; then the splash asks for the statistics switch.
 */
public class UserTraceCallback extends RequestCallback {

    private final AppStartActivity activity;

    public UserTraceCallback(AppStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(HttpResponse response) {
        LogUtil.i("AppStartActivity", "user trace: " + response.getContent());
        activity.requestUMengStatus();
    }
}
