package com.gallaren.ui.activities.woniu.setting;

import com.android.volley.VolleyError;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.http.HttpResponseCallback;

/**
 * The server has the logout: the login ends on this device and the screen offers to log in.
 */
class LogoutCallback implements HttpResponseCallback {

    private final SetActivity activity;

    LogoutCallback(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void requestSuccess(String jsonData) {
        UserSession.setLoggedIn(false);
        UserSession.setToken("");
        UserSession.setUserId(0);
        UserSession.setNeedsRefresh(true);
        UserSession.setCollectionChanged(true);
        activity.handler.sendEmptyMessage(SetHandler.LOGGED_OUT);
    }

    @Override
    public void requestError(VolleyError error) {
        activity.handler.sendEmptyMessage(SetHandler.FAILED);
    }
}
