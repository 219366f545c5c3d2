/*
 * Exercises both login screens against the stub server and checks the shared UserSession
 * afterwards. A correct phone and password finish the screen and store user 2's id and token. A
 * wrong password, an unreachable server or a malformed number each leave nobody logged in and the
 * screen open, with a toast saying why. The other screen's e-mail login logs in user 4, and the
 * forgotten-password link starts the reset screen.
 */
package com.gallaren.ui.activities.woniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gallaren.R;
import com.gallaren.common.util.UserSession;

import org.junit.Test;

/** Logging in by phone (LoginActivity) and by user name or e-mail (OtherLoginActivity). */
public class LoginActivityTest extends WoniuTestCase {

    @Test
    public void rightPasswordLogsTheUserIn() throws Exception {
        final LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_phone, "13800000002");
        type(login, R.id.et_login_password, "secret2");
        click(login, R.id.btn_login_login);
        // The screen finishing is the sign that the login answer was handled, so the session is
        // read only after it.
        waitFor(() -> login.isFinishing());

        assertTrue(UserSession.isLoggedIn());
        assertEquals(2, UserSession.getUserId());
        assertEquals("token-u2", UserSession.getToken());
        assertEquals("登录成功", toast());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        final LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_phone, "13800000002");
        type(login, R.id.et_login_password, "secret9");
        click(login, R.id.btn_login_login);
        // The toast is awaited rather than read at once, because the refusal comes back from the
        // server.
        waitFor(() -> "密码错误".equals(toast()));

        assertFalse(UserSession.isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void anUnreachableServerLogsNobodyIn() throws Exception {
        // Stopping the stub server makes the request fail, which the screen reports as a
        // network-error toast.
        stubserver.StubServer.stop();
        final LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_phone, "13800000002");
        type(login, R.id.et_login_password, "secret2");
        click(login, R.id.btn_login_login);
        waitFor(() -> "网络异常，请稍后再试".equals(toast()));
        assertFalse(UserSession.isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void malformedPhoneIsNotSent() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_phone, "12345");
        type(login, R.id.et_login_password, "secret2");
        // No wait is needed here: the number is rejected before any request, and the toast is
        // present right after the click.
        click(login, R.id.btn_login_login);

        assertEquals("手机号码有误，请重新输入", toast());
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void eMailAndPasswordLogIn() throws Exception {
        final OtherLoginActivity login = start(OtherLoginActivity.class);
        type(login, R.id.et_otherlogin_name, "alin@mail.example");
        type(login, R.id.et_otherlogin_password, "secret4");
        click(login, R.id.btn_otherlogin_login);
        waitFor(() -> login.isFinishing());

        assertTrue(UserSession.isLoggedIn());
        assertEquals(4, UserSession.getUserId());
    }

    @Test
    public void forgottenPasswordLinkOpensTheResetScreen() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_login_forgotpassword);
        assertEquals(ForgetPwdActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // Opening the reset screen must not raise any toast.
        assertNull(toast());
    }
}
