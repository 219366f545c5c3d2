/*
 * Walks the phone registration screen against the stub server. Asking for a code stores it in the
 * server's verifycodes table, and codeSentTo reads it back so it can be typed into the form. With
 * the right code and consent ticked, the server gains a users record whose user name is the phone.
 * The session then logs in as that id, and the profile screen starts in register mode. A
 * registered number gets no code, a wrong code adds no user, and without consent the screen
 * refuses before sending.
 */
package com.gallaren.ui.activities.woniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.gallaren.R;
import com.gallaren.common.util.UserSession;
import com.google.gson.JsonObject;

import org.junit.Test;

import stubserver.StubServer;

/** Registering with a phone number, the code sent to it by text message, and a password. */
public class RegisterActivityTest extends WoniuTestCase {

    /**
     * Finds the verifycodes record whose To field is the phone and returns its Code, or null when
     * none was stored.
     */
    private static String codeSentTo(String phone) {
        JsonObject sent = StubServer.data().find("verifycodes", "To", phone);
        return sent == null ? null : sent.get("Code").getAsString();
    }

    @Test
    public void theCodeSentToThePhoneRegistersTheUser() throws Exception {
        final RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.et_register_phone, "13900000009");
        type(register, R.id.et_register_password, "pass1234");
        click(register, R.id.tv_register_verification_btn);
        // Both the stored code and the toast are awaited, since the request answers
        // asynchronously.
        waitFor(() -> codeSentTo("13900000009") != null && "验证码已发送".equals(toast()));
        // The code button is disabled once a code has been sent.
        assertFalse(register.findViewById(R.id.tv_register_verification_btn).isEnabled());

        type(register, R.id.et_register_verification, codeSentTo("13900000009"));
        ((CheckBox) register.findViewById(R.id.cb_register_consent)).setChecked(true);
        click(register, R.id.btn_register_register);
        waitFor(() -> register.isFinishing());

        JsonObject added = StubServer.data().find("users", "UserName", "13900000009");
        assertNotNull(added);
        assertEquals("pass1234", added.get("Password").getAsString());
        assertTrue(UserSession.isLoggedIn());
        assertEquals(added.get("Id").getAsInt(), UserSession.getUserId());
        Intent next = nextStarted(register);
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("register", next.getStringExtra("tag"));
    }

    @Test
    public void aRegisteredNumberGetsNoCode() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.et_register_phone, "13800000003");
        click(register, R.id.tv_register_verification_btn);
        waitFor(() -> "该手机号已注册，请直接登录".equals(toast()));
        assertNull(codeSentTo("13800000003"));
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        final RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.et_register_phone, "13900000008");
        type(register, R.id.et_register_password, "pass1234");
        click(register, R.id.tv_register_verification_btn);
        waitFor(() -> codeSentTo("13900000008") != null && "验证码已发送".equals(toast()));

        // Picks a code certain to differ from the one sent: if the sent code is 000000, 111111 is
        // typed, otherwise 000000.
        String wrong = "000000".equals(codeSentTo("13900000008")) ? "111111" : "000000";
        type(register, R.id.et_register_verification, wrong);
        ((CheckBox) register.findViewById(R.id.cb_register_consent)).setChecked(true);
        click(register, R.id.btn_register_register);
        waitFor(() -> "验证码错误".equals(toast()));

        assertNull(StubServer.data().find("users", "UserName", "13900000008"));
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void withoutConsentNothingIsSent() {
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.et_register_phone, "13900000007");
        type(register, R.id.et_register_password, "pass1234");
        type(register, R.id.et_register_verification, "123456");
        ((CheckBox) register.findViewById(R.id.cb_register_consent)).setChecked(false);
        click(register, R.id.btn_register_register);
        // This is checked right after the click with no wait, because the refusal happens on the
        // screen itself.
        assertEquals("请同意协议", toast());
    }
}
