/*
 * Checks the account screen: the fields it shows for a user, where the phone, password and e-mail
 * rows lead, and the one-time login-name flow. Tests that need a user without a login name or
 * e-mail blank that field in the seed through user() before logging in. open() treats accountData
 * being filled as the sign that the account has loaded.
 */
package com.gallaren.ui.activities.woniu.setting;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;

import com.gallaren.R;

import org.junit.Test;

/** The account: phone, login name, e-mail, password; where each row leads. */
public class AccountInfoActivityTest extends SettingTestCase {

    private static AccountInfoActivity open() throws Exception {
        final AccountInfoActivity account = start(AccountInfoActivity.class, null);
        waitFor(() -> account.accountData != null);
        return account;
    }

    @Test
    public void theAccountIsShownAndItsRowsOpenTheirScreens() throws Exception {
        logIn(1);
        AccountInfoActivity account = open();
        assertEquals("13800000001", text(account, R.id.tv_accountinfo_phone));
        assertEquals("awo@mail.example", text(account, R.id.tv_accountinfo_email));
        // The password row shows only a status, not the password.
        assertEquals("已设置", text(account, R.id.tv_accountinfo_password));
        assertEquals("未绑定", text(account, R.id.tv_accountinfo_weixin));

        account.findViewById(R.id.layout_accountinfo_phone).performClick();
        Intent phone = nextStarted(account);
        assertEquals(SettingPhoneActivity.class.getName(), phone.getComponent().getClassName());
        assertEquals("13800000001", phone.getStringExtra("content"));

        account.findViewById(R.id.layout_accountinfo_password).performClick();
        assertEquals(UpdatePasswordActivity.class.getName(), nextStarted(account).getComponent().getClassName());
    }

    @Test
    public void aLoginNameIsSetOnce() throws Exception {
        user(3).addProperty("UserName", "");
        logIn(3);
        final AccountInfoActivity account = open();
        assertEquals("未设置", text(account, R.id.tv_accountinfo_loginname));

        account.findViewById(R.id.layout_accountinfo_loginname).performClick();
        Dialog dialog = dialogWith(account.getString(R.string.setting_account_update_username_msg));
        // This first name starts with a digit, which breaks the rule the toast states: a leading
        // letter, then 4 to 16 letters, digits or underscores in all. The toast is read without
        // waiting, so the check happens on the click.
        inputOf(dialog).setText("9wang");
        clickIn(dialog, "确定");
        assertEquals("用户名须以字母开头，由4到16位字母、数字或下划线组成", toast());

        account.findViewById(R.id.layout_accountinfo_loginname).performClick();
        dialog = dialogWith(account.getString(R.string.setting_account_update_username_msg));
        // This name starts with a letter and has 10 characters, so it passes. It is stored on user
        // 3's record and shown on the screen.
        inputOf(dialog).setText("laowang_88");
        clickIn(dialog, "确定");
        waitFor(() -> "用户名设置成功".equals(toast()));
        assertEquals("laowang_88", user(3).get("UserName").getAsString());
        assertEquals("laowang_88", text(account, R.id.tv_accountinfo_loginname));

        // Once a name is set, the row opens the dialog with the already-set message instead of the
        // input, so the name can be set only once.
        account.findViewById(R.id.layout_accountinfo_loginname).performClick();
        dialogWith(account.getString(R.string.setting_account_update_username_set));
    }

    @Test
    public void aUserWithoutAnEMailAddsOne() throws Exception {
        user(3).addProperty("Email", "");
        logIn(3);
        AccountInfoActivity account = open();
        assertEquals("未设置", text(account, R.id.tv_accountinfo_email));
        account.findViewById(R.id.layout_accountinfo_email).performClick();
        assertEquals(UpdateEmailActivity.class.getName(), nextStarted(account).getComponent().getClassName());
    }
}
