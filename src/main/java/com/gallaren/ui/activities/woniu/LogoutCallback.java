package com.gallaren.ui.activities.woniu;

import android.view.View;

import com.gallaren.common.util.UserSession;
import com.gallaren.logic.net.http.HttpResponse;
import com.gallaren.logic.net.http.RequestCallback;

/**
 * The server has the logout: the login ends on this device and the screen offers to log in.
 */
class LogoutCallback extends RequestCallback {

    private final SetActivity activity;

    LogoutCallback(SetActivity activity) {
        this.activity = activity;
    }

    /** ends the login on this device; the screens that show the user load again */
    static void clearLogin() {
        UserSession.setLoggedIn(false);
        UserSession.setToken("");
        UserSession.setUserId(0);
        UserSession.setNeedsRefresh(true);
        UserSession.setCollectionChanged(true);
    }

    @Override
    public void handleMessage(HttpResponse response) {
        clearLogin();
        activity.logoutButton.setVisibility(View.GONE);
        activity.loginButton.setVisibility(View.VISIBLE);
        activity.show("已退出登录");
    }

    @Override
    public void onError(HttpResponse response) {
        activity.show("网络异常，请稍后重试");
    }
}
