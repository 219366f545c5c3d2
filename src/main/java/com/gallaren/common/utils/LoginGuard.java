package com.gallaren.common.utils;

import android.content.Context;

import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.LoginPrompt;

/**
 * Lets an action through only for a logged-in user; anyone else is asked to log in first.
 */
public class LoginGuard {

    private static LoginGuard instance;

    public static LoginGuard getInstance() {
        if (instance == null) {
            instance = new LoginGuard();
        }
        return instance;
    }

    /**
     * True when the user is logged in; otherwise shows the login prompt and returns false.
     */
    public boolean checkLogin(Context context) {
        if (DensityUtils.isLoggedIn()) {
            return true;
        }
        new LoginPrompt(context).showLoginDialog();
        return false;
    }
}
