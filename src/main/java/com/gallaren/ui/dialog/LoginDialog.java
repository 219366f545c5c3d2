package com.gallaren.ui.dialog;

import android.content.Context;

/**
 * The login prompt (LoginDialogHelper) under the name other callers use.
 */
public class LoginDialog extends LoginDialogHelper {

    public static void showDialog(Context context) {
        show(context);
    }
}
