package com.gallaren.common.account;

import android.content.Context;

import com.gallaren.common.analytics.AnalyticsEvents;
import com.gallaren.model.bean.LoginResult;

/**
 * Hands what a social login learned about the user to the analytics profile, as the login
 * screen does through AnalyticsEvents: the account data of the login result, and the platform
 * nickname of a new registration.
 */
public class LoginInfoStore extends AnalyticsEvents {

    public static void save(Context context, LoginResult loginResult) {
        setUserProfile(context, loginResult);
    }

    public static void save(Context context, String nickName) {
        registerSuccess(context, nickName);
    }
}
