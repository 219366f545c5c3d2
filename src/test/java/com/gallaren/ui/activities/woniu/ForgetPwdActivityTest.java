/*
 * Checks the forgotten-password flow against the server data. A code is requested for a registered
 * phone, and entering it opens ResetPwdActivity with the user's id. Matching new passwords replace
 * the stored one and lead on to LoginActivity. An unregistered number gets no code, a wrong code
 * opens nothing, and differing passwords are refused before anything reaches the server.
 */
package com.gallaren.ui.activities.woniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.gallaren.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import stubserver.StubServer;

/** A forgotten password: a code sent to the phone, then a new password (ResetPwdActivity). */
public class ForgetPwdActivityTest extends WoniuTestCase {

    private static String codeSentTo(String phone) {
        JsonObject sent = StubServer.data().find("verifycodes", "To", phone);
        // A null result means the server recorded no code for that number, which is how a test
        // tells that none was sent.
        return sent == null ? null : sent.get("Code").getAsString();
    }

    @Test
    public void theCodeLetsTheUserSetANewPassword() throws Exception {
        final ForgetPwdActivity forget = start(ForgetPwdActivity.class);
        type(forget, R.id.et_forgetpwd_phone, "13800000002");
        click(forget, R.id.tv_forgetpwd_verification_btn);
        // Both the recorded code and the toast are awaited, because the code is only known once
        // the request has gone through, and it is then typed in as a user would.
        waitFor(() -> codeSentTo("13800000002") != null && "验证码已发送".equals(toast()));

        type(forget, R.id.et_forgetpwd_verification, codeSentTo("13800000002"));
        click(forget, R.id.btn_forgetpwd_ok);
        waitFor(() -> forget.isFinishing());
        Intent next = nextStarted(forget);
        assertEquals(ResetPwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("id", 0));

        // A launched intent is only recorded under Robolectric, so ResetPwdActivity is started by
        // hand with the forwarded extras, which include the user id.
        final ResetPwdActivity reset = start(ResetPwdActivity.class, new Intent().putExtras(next));
        type(reset, R.id.et_resetpwd_password, "newpass22");
        type(reset, R.id.et_resetpwd_password_two, "newpass22");
        click(reset, R.id.btn_resetpwd_ok);
        waitFor(() -> reset.isFinishing());

        assertEquals("newpass22", user(2).get("Password").getAsString());
        assertEquals(LoginActivity.class.getName(), nextStarted(reset).getComponent().getClassName());
    }

    @Test
    public void anUnknownNumberGetsNoCode() throws Exception {
        ForgetPwdActivity forget = start(ForgetPwdActivity.class);
        type(forget, R.id.et_forgetpwd_phone, "13900000001");
        click(forget, R.id.tv_forgetpwd_verification_btn);
        waitFor(() -> "该手机号尚未注册".equals(toast()));
        assertNull(codeSentTo("13900000001"));
    }

    @Test
    public void aWrongCodeGivesNoReset() throws Exception {
        final ForgetPwdActivity forget = start(ForgetPwdActivity.class);
        type(forget, R.id.et_forgetpwd_phone, "13800000002");
        // 999999 is not a code the server sent, so the check must fail with 验证码错误 and start no
        // activity.
        type(forget, R.id.et_forgetpwd_verification, "999999");
        click(forget, R.id.btn_forgetpwd_ok);
        waitFor(() -> "验证码错误".equals(toast()));
        assertNull(nextStarted(forget));
    }

    @Test
    public void differingPasswordsAreNotSent() {
        // Started without extras; the mismatch is caught before any request, so user 2's stored
        // password stays as it was.
        ResetPwdActivity reset = start(ResetPwdActivity.class);
        type(reset, R.id.et_resetpwd_password, "newpass22");
        type(reset, R.id.et_resetpwd_password_two, "newpass23");
        click(reset, R.id.btn_resetpwd_ok);
        assertEquals("两次填写的密码不一致", toast());
        assertEquals("secret2", user(2).get("Password").getAsString());
    }
}
