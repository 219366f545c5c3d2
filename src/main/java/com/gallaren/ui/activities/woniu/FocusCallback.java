/*
 * Handles the answer to following the chosen recommended users, with the JSON's "status" deciding
 * the result. Success shows a toast, flags both the session and the focus fragment's static
 * needRefresh, and closes the screen. Otherwise the server's "msg" or a fallback is shown and the
 * screen stays open; a network error shows only a toast.
 */
package com.gallaren.ui.activities.woniu;

import com.alibaba.fastjson.JSONObject;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.net.http.HttpResponse;
import com.gallaren.logic.net.http.RequestCallback;
import com.gallaren.ui.fregments.WoniuFocusFragment;

/**
 * The chosen users are followed: the lists of followed users load again and the screen closes.
 */
class FocusCallback extends RequestCallback {

    private final FocusRecommendActivity activity;

    FocusCallback(FocusRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(HttpResponse response) {
        JSONObject answer = (JSONObject) response.json();
        // A null json result counts as a failure instead of throwing.
        if (answer != null && answer.getBooleanValue("status")) {
            activity.show("关注成功");
            UserSession.setNeedsRefresh(true);
            WoniuFocusFragment.needRefresh = true;
            activity.finish();
        } else {
            activity.show(answer != null && answer.getString("msg") != null ? answer.getString("msg") : "关注失败");
        }
    }

    @Override
    public void onError(HttpResponse response) {
        activity.show("网络异常，请稍后重试");
    }
}
