/*
 * Drives the phone, e-mail and password update screens against StubServer's data, mostly as user
 * 1. A code request leaves a verifycodes record for the destination. codeSentTo reads that code
 * back so the test can type it, then checks the user record and the screen's result. Waits poll
 * until asynchronous requests finish. The area code and phone settings screens are checked through
 * nextStarted and receiveResult, so no screen really opens.
 */
package com.gallaren.ui.activities.woniu.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.gallaren.R;
import com.gallaren.ui.activities.woniu.AreaCodeActivity;
import com.gallaren.util.MD5;

import org.junit.Test;
import org.robolectric.Shadows;

/** Changing the phone number and the e-mail (each with a code sent to it) and the password. */
public class UpdateAccountTest extends SettingTestCase {

    @Test
    public void aNewPhoneNumberIsConfirmedByItsCode() throws Exception {
        logIn(1);
        final UpdatePhoneActivity update = start(UpdatePhoneActivity.class, null);
        type(update, R.id.et_updatephone_phone, "13900000011");
        update.findViewById(R.id.tv_updatephone_verification_btn).performClick();
        // Both conditions are needed: the record shows the server handled the request, and the
        // toast shows the screen saw the answer. Reading the code earlier could type null.
        waitFor(() -> codeSentTo("13900000011") != null && "验证码已发送".equals(toast()));

        type(update, R.id.et_updatephone_verification, codeSentTo("13900000011"));
        update.findViewById(R.id.btn_updatephone_ok).performClick();
        waitFor(() -> update.isFinishing());

        // The number must reach both the server record and the result intent's phone extra, the
        // extra SettingPhoneActivity reads in the last test.
        assertEquals("13900000011", user(1).get("Mobile").getAsString());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(update).getResultCode());
        assertEquals("13900000011", Shadows.shadowOf(update).getResultIntent().getStringExtra("phone"));
    }

    @Test
    public void aNumberBoundToAnotherUserIsRefused() throws Exception {
        logIn(1);
        final UpdatePhoneActivity update = start(UpdatePhoneActivity.class, null);
        // The test expects this number to be bound to another user already, so the server refuses
        // it even with its right code.
        type(update, R.id.et_updatephone_phone, "13800000002");
        update.findViewById(R.id.tv_updatephone_verification_btn).performClick();
        waitFor(() -> codeSentTo("13800000002") != null && "验证码已发送".equals(toast()));
        type(update, R.id.et_updatephone_verification, codeSentTo("13800000002"));
        update.findViewById(R.id.btn_updatephone_ok).performClick();
        waitFor(() -> "该手机号已被绑定".equals(toast()));
        // The refusal leaves user 1's kept number unchanged.
        assertEquals("13800000001", user(1).get("Mobile").getAsString());
    }

    @Test
    public void theAreaCodeIsPickedFromItsList() {
        // Runs without a login, since only the switch to AreaCodeActivity and the returned value
        // are checked.
        UpdatePhoneActivity update = start(UpdatePhoneActivity.class, null);
        update.findViewById(R.id.tv_updatephone_areacode).performClick();
        Intent pick = nextStarted(update);
        assertEquals(AreaCodeActivity.class.getName(), pick.getComponent().getClassName());
        // Delivers result code 1 with an areacode extra of 852. The label must then read "+852",
        // so the screen adds the plus sign itself.
        Shadows.shadowOf(update).receiveResult(pick, 1, new Intent().putExtra("areacode", 852));
        assertEquals("+852", text(update, R.id.tv_updatephone_areacode));
    }

    @Test
    public void aNewEMailIsConfirmedByItsCode() throws Exception {
        logIn(1);
        final UpdateEmailActivity update = start(UpdateEmailActivity.class, null);
        type(update, R.id.et_updateemail_phone, "awo2@mail.example");
        update.findViewById(R.id.tv_updateemail_verification_btn).performClick();
        waitFor(() -> codeSentTo("awo2@mail.example") != null && "验证码已发送".equals(toast()));

        // Chooses a code that is surely wrong whatever the server generated: 111111 if the sent
        // code is 000000, otherwise 000000.
        type(update, R.id.et_updateemail_verification, "000000".equals(codeSentTo("awo2@mail.example")) ? "111111" : "000000");
        update.findViewById(R.id.btn_updateemail_ok).performClick();
        waitFor(() -> "验证码错误".equals(toast()));

        // The right code is still accepted on the same screen after the failed try.
        type(update, R.id.et_updateemail_verification, codeSentTo("awo2@mail.example"));
        update.findViewById(R.id.btn_updateemail_ok).performClick();
        waitFor(() -> update.isFinishing());
        assertEquals("awo2@mail.example", user(1).get("Email").getAsString());
    }

    @Test
    public void aMalformedEMailGetsNoCode() {
        UpdateEmailActivity update = start(UpdateEmailActivity.class, null);
        // The address has no @, so it is refused at once. The toast is asserted right after the
        // click with no wait, and no verifycodes record exists for it.
        type(update, R.id.et_updateemail_phone, "awo2.mail.example");
        update.findViewById(R.id.tv_updateemail_verification_btn).performClick();
        assertEquals("邮箱输入有误，请重新输入", toast());
        assertNull(codeSentTo("awo2.mail.example"));
    }

    @Test
    public void theNewPasswordIsKeptAndLogsIn() throws Exception {
        logIn(1);
        final UpdatePasswordActivity update = start(UpdatePasswordActivity.class, null);
        type(update, R.id.et_updatepassword_password, "better123");
        type(update, R.id.et_updatepassword_password_two, "better124");
        update.findViewById(R.id.btn_updatepassword_ok).performClick();
        // Checked without waiting, so the mismatch is caught before any request is made.
        assertEquals("两次填写的密码不一致", toast());

        type(update, R.id.et_updatepassword_password_two, "better123");
        update.findViewById(R.id.btn_updatepassword_ok).performClick();
        waitFor(() -> update.isFinishing());
        // The server keeps the MD5 hash from the app's own MD5 helper, not the plain password.
        assertEquals(MD5.encode("better123"), user(1).get("Password").getAsString());

        // Clearing the session and logging in with the phone number and new password shows that
        // the stored hash is the one the login sends.
        com.gallaren.common.util.UserSession.setLoggedIn(false);
        final com.gallaren.ui.activities.woniu.LoginActivity login = start(com.gallaren.ui.activities.woniu.LoginActivity.class, null);
        type(login, R.id.et_login_phone, "13800000001");
        type(login, R.id.et_login_password, "better123");
        login.findViewById(R.id.btn_login_login).performClick();
        waitFor(() -> login.isFinishing());
        assertEquals(true, com.gallaren.common.util.UserSession.isLoggedIn());
    }

    @Test
    public void theShownNumberChangesAfterAnUpdate() {
        SettingPhoneActivity phone = start(SettingPhoneActivity.class,
                new Intent().putExtra("tag", "phone").putExtra("content", "13800000001"));
        // The screen shows the content extra it was started with.
        assertEquals("13800000001", text(phone, R.id.tv_settingphone_phone));
        phone.findViewById(R.id.button_settingphone_update).performClick();
        Intent update = nextStarted(phone);
        assertEquals(UpdatePhoneActivity.class.getName(), update.getComponent().getClassName());
        // A RESULT_OK result with a phone extra, the extra UpdatePhoneActivity returns, replaces
        // the shown number.
        Shadows.shadowOf(phone).receiveResult(update, Activity.RESULT_OK, new Intent().putExtra("phone", "13900000011"));
        assertEquals("13900000011", text(phone, R.id.tv_settingphone_phone));
    }
}
