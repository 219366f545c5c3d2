package com.gallaren.ui.activities;

import com.alibaba.fastjson.JSON;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.net.http.HttpResponse;
import com.gallaren.logic.net.http.RequestCallback;
import com.gallaren.models.bean.WoniuLoginData;
import com.gallaren.models.bean.WoniuLoginInfo;
import com.gallaren.utils.LogUtil;

/**
 * The user kept from the last run: when the server knows the token the session stays logged in
 * with that user's id, else it is logged out. A failed request leaves the session as it was.
 */
public class PersonalUserCallback extends RequestCallback {

    private final AppStartActivity activity;

    public PersonalUserCallback(AppStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(HttpResponse response) {
        WoniuLoginInfo info = JSON.parseObject(response.getContent(), WoniuLoginInfo.class);
        if (info != null && info.isStatus() && info.getData() != null && !info.getData().isEmpty()) {
            WoniuLoginData user = info.getData().get(0);
            UserSession.setUserId(user.getId());
            UserSession.setLoggedIn(true);
            LogUtil.i("AppStartActivity", "logged in as " + user.getNickName());
        } else {
            UserSession.setLoggedIn(false);
        }
    }
}
