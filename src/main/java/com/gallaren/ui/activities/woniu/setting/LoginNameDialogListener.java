/*
 * Checks the login name typed into the dialog and, when valid, passes it URL-encoded to
 * AccountInfoActivity.updateUserName. An invalid name only shows the rule as a toast.
 */
package com.gallaren.ui.activities.woniu.setting;

import android.view.View;

import com.gallaren.common.util.ToastUtil;
import com.gallaren.util.Utility;
import com.gallaren.ui.widgets.IosAlertDialog;

/**
 * "OK" in the login name dialog: the name typed in becomes the account's login name.
 */
class LoginNameDialogListener implements View.OnClickListener {

    private final AccountInfoActivity activity;
    private final IosAlertDialog dialog;

    LoginNameDialogListener(AccountInfoActivity activity, IosAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A null entry becomes empty and then fails the pattern below. Surrounding spaces are
        // dropped before the check.
        String name = dialog.getReason() == null ? "" : dialog.getReason().trim();
        // The name must be a letter followed by 3 to 15 letters, digits or underscores, so 4 to 16
        // characters in all. For example, "a_12" passes, while "1abc" and "abc" fail.
        if (!name.matches("^[A-Za-z][A-Za-z0-9_]{3,15}$")) {
            ToastUtil.showShort(activity, "用户名须以字母开头，由4到16位字母、数字或下划线组成");
            return;
        }
        activity.updateUserName(Utility.setURLEncoder(name));
    }
}
