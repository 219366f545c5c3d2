package com.gallaren.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.gallaren.ui.activities.woniu.LoginActivity;
import com.gallaren.ui.widgets.IosAlertDialog;

/**
 * Asks a visitor to log in before an action that needs an account: an alert whose "登录" button
 * opens the login screen and whose "取消" button only closes it.
 */
public class LoginDialogHelper {

    static final String MESSAGE = "需要登录后才能进行后续操作，是否登录？";

    public static void show(Context context) {
        show(context, -1);
    }

    /**
     * With an Activity and a requestCode of 0 or more, the login screen is started for a result
     * with that code, so the screen can go on once the user is back logged in.
     */
    public static void show(final Context context, final int requestCode) {
        new IosAlertDialog(context).builder()
                .setTitle("提示")
                .setMsg(MESSAGE)
                .setNegativeButton("取消", null)
                .setPositiveButton("登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        if (requestCode >= 0 && context instanceof Activity) {
                            ((Activity) context).startActivityForResult(intent, requestCode);
                        } else {
                            if (!(context instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(intent);
                        }
                    }
                }).show();
    }

    public static void showLoginDialog(Context context) {
        show(context);
    }
}
