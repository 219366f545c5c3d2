/*
 * Walks the account flows against the stub server: registration, password reset, password change
 * and binding a number. The code helpers come from the base class. waitForCode waits for the code
 * texted to a number, enterCode types it in, and codeSentTo shows whether any code went to a
 * number. Screens hand off by intent, so a test takes the next started activity's intent and
 * starts that screen with it. It then checks the user record, the shared preferences and the next
 * screen.
 */
package com.gallaren.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.gallaren.R;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.common.util.UserSession;
import com.gallaren.ui.activities.MainActivity;
import com.gallaren.ui.activities.woniu.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;

import stubserver.StubServer;

/** Registering with a text-message code, resetting and changing the password, binding a number. */
public class AccountTest extends UserForumTestCase {

    /**
     * Types the number and password and presses register, leaving the code step to the caller.
     * Returns the still-running screen.
     */
    private RegisterActivity fillRegistration(String mobile, String password) {
        RegisterActivity a = start(RegisterActivity.class);
        type(a, R.id.register_account, mobile);
        type(a, R.id.register_password, password);
        click(a, R.id.goto_register);
        return a;
    }

    @Test
    public void registeringWithTheTextedCodeCreatesTheAccountAndLogsIn() throws Exception {
        RegisterActivity a = fillRegistration("13900000009", "abc123");
        enterCode(waitForCode("13900000009"));
        // The register screen finishes once the code is accepted, so waiting for isFinishing marks
        // the end of the server round trip.
        waitFor(a::isFinishing);
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        JsonObject user = StubServer.data().find("a_users", "mobile", "13900000009");
        assertEquals("abc123", user.get("password").getAsString());
        // The user id saved in preferences must equal the new record's id, which shows the new
        // account is the one logged in.
        assertEquals(user.get("id").getAsString(), SharedPrefs.getString(Keys.PrefKeys.userId, null));
        assertTrue(SharedPrefs.getBoolean(Keys.PrefKeys.hasLogined, false));
        assertEquals(user.get("id").getAsInt(), UserSession.getInstance().getUserType());
    }

    @Test
    public void aWrongCodeCreatesNoAccount() throws Exception {
        RegisterActivity a = fillRegistration("13900000009", "abc123");
        // Picks a code that cannot match: if the texted code is 000000 the test enters 111111,
        // otherwise it enters 000000.
        String wrong = waitForCode("13900000009").equals("000000") ? "111111" : "000000";
        enterCode(wrong);
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(a.isFinishing());
        // No a_users record exists for the number, so the failed code created nothing.
        assertNull(StubServer.data().find("a_users", "mobile", "13900000009"));
    }

    @Test
    public void registrationRefusesARegisteredNumberABadNumberAndAShortPassword() throws Exception {
        // 13800000001 already belongs to a user, so registration is refused before any code is
        // sent.
        RegisterActivity a = fillRegistration("13800000001", "abc123");
        waitFor(() -> a.getString(R.string.already_been_registered).equals(toast()));
        assertNull(codeSentTo("13800000001"));
        // A seven-digit number fails the check on the screen itself, so the toast is read at once
        // with no wait.
        type(a, R.id.register_account, "1380000");
        click(a, R.id.goto_register);
        assertEquals(a.getString(R.string.phone_number_not_legal), toast());
        type(a, R.id.register_account, "13900000009");
        // A three-character password is below the six-character minimum, and again no code is
        // sent.
        type(a, R.id.register_password, "abc");
        click(a, R.id.goto_register);
        assertEquals(a.getString(R.string.password_must_more_than_6), toast());
        assertNull(codeSentTo("13900000009"));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheTextedCode() throws Exception {
        VerifyCodeActivity a = start(VerifyCodeActivity.class);
        // 13800000002 is the number of user 2, whose password is checked at the end.
        type(a, R.id.phone_number, "13800000002");
        click(a, R.id.send_code);
        enterCode(waitForCode("13800000002"));
        waitFor(a::isFinishing);
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());

        // The reset screen is started with the intent the verify screen sent, so it gets whatever
        // extras that screen passed.
        ResetPasswordActivity reset = start(ResetPasswordActivity.class, next);
        type(reset, R.id.new_password, "newpass1");
        // Mismatched entries are refused on the screen itself, with no wait.
        type(reset, R.id.confirm_new_password, "newpass2");
        click(reset, R.id.reset_button);
        assertEquals(reset.getString(R.string.different_password), toast());
        type(reset, R.id.confirm_new_password, "newpass1");
        click(reset, R.id.reset_button);
        waitFor(reset::isFinishing);
        assertEquals(reset.getString(R.string.set_success), toast());
        // The new password lands on user 2's record, the owner of the verified number.
        assertEquals("newpass1", StubServer.data().find("a_users", "id", 2).get("password").getAsString());
    }

    @Test
    public void anUnknownNumberGetsNoResetCode() throws Exception {
        VerifyCodeActivity a = start(VerifyCodeActivity.class);
        type(a, R.id.phone_number, "13900000009");
        click(a, R.id.send_code);
        waitFor(() -> "该手机号未注册".equals(toast()));
        // The unknown number gets a toast and no code, and the verify screen stays open.
        assertNull(codeSentTo("13900000009"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void changingThePasswordIsOnlyForTheLoggedInNumberAndLogsOut() throws Exception {
        login(1);
        SettingActivity settings = start(SettingActivity.class);
        // The settings screen shows user 1's number. The intent it starts puts the verify screen
        // into change-password mode, as its title shows.
        assertEquals("13800000001", text(settings, R.id.tv_setting_mobile));
        click(settings, R.id.ll_setting_password);
        Intent verify = Shadows.shadowOf(settings).getNextStartedActivity();
        VerifyCodeActivity a = start(VerifyCodeActivity.class, verify);
        assertEquals("修改密码", text(a, R.id.login_title));
        type(a, R.id.phone_number, "13800000002");
        click(a, R.id.send_code);
        // Another account's number is refused at once, on the screen.
        assertEquals("只能修改当前登录账号密码", toast());
        type(a, R.id.phone_number, "13800000001");
        click(a, R.id.send_code);
        enterCode(waitForCode("13800000001"));
        waitFor(a::isFinishing);

        ResetPasswordActivity reset = start(ResetPasswordActivity.class, Shadows.shadowOf(a).getNextStartedActivity());
        type(reset, R.id.new_password, "changed1");
        type(reset, R.id.confirm_new_password, "changed1");
        click(reset, R.id.reset_button);
        waitFor(reset::isFinishing);
        assertEquals("changed1", StubServer.data().find("a_users", "id", 1).get("password").getAsString());
        // After the change the logged-in flag is cleared and the login screen starts, so the user
        // must log in again.
        assertFalse(SharedPrefs.getBoolean(Keys.PrefKeys.hasLogined, false));
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSocialAccountBindsANewNumberWithAPassword() throws Exception {
        login(2);
        JsonObject me = StubServer.data().find("a_users", "id", 2);
        // Clearing the number and the bound flag makes user 2 a record with no number yet, the
        // state the bind screen works from.
        me.addProperty("mobile", "");
        me.addProperty("isMobileBound", false);
        BindMobileNumberActivity a = start(BindMobileNumberActivity.class);
        type(a, R.id.mobile_number_edittext, "13900000007");
        click(a, R.id.send_code_button);
        enterCode(waitForCode("13900000007"));
        // The set-password screen starts only after the code is checked, so the test waits for it.
        waitFor(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());

        ResetPasswordActivity set = start(ResetPasswordActivity.class, next);
        // Reached from binding, the reset screen titles itself as setting a password.
        assertEquals(set.getString(R.string.set_password), text(set, R.id.page_title));
        type(set, R.id.new_password, "bound12");
        type(set, R.id.confirm_new_password, "bound12");
        click(set, R.id.reset_button);
        waitFor(set::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(set).getResultCode());
        // These reads use the record fetched before binding: the number, the bound flag and the
        // password must now match what was entered.
        assertEquals("13900000007", me.get("mobile").getAsString());
        assertTrue(me.get("isMobileBound").getAsBoolean());
        assertEquals("bound12", me.get("password").getAsString());
        // The bound number also becomes the saved account name.
        assertEquals("13900000007", SharedPrefs.getString(Keys.PrefKeys.account, null));

        // Feeding RESULT_OK back to the bind screen as the set-password screen's result makes it
        // open MainActivity and finish.
        Shadows.shadowOf(a).receiveResult(next, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aNumberOfAnotherAccountCannotBeBound() throws Exception {
        login(2);
        BindMobileNumberActivity a = start(BindMobileNumberActivity.class);
        type(a, R.id.mobile_number_edittext, "13800000001");
        click(a, R.id.send_code_button);
        // A number already owned by user 1 is refused with a toast and gets no code.
        waitFor(() -> "该手机号码已注册，您可以使用手机号登录或绑定其他手机号".equals(toast()));
        assertNull(codeSentTo("13800000001"));
        assertNotNull(a);
    }

    @Test
    public void theResetGuideExplainsHowToReset() {
        // Only checks that the guide opens, stays open and has content.
        ResetPasswordMethodActivity a = start(ResetPasswordMethodActivity.class);
        assertFalse(a.isFinishing());
        assertNotNull(a.findViewById(android.R.id.content));
    }
}
