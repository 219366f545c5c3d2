package com.gallaren.util;

import android.content.Context;
import android.content.Intent;

import com.gallaren.ui.activities.woniu.LoginActivity;

/**
 * Opens screens shared by several places.
 */
public class UIHelper {

    /**
     * Opens the login screen.
     */
    public static void showLogin(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }
}
