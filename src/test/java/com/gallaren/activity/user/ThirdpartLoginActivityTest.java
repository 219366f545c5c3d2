/*
 * Checks the social login entry screen. A failed platform sign-in leaves no stored login, and the
 * sign-up and sign-in buttons start their screens. A successful sign-in result moves on to the
 * main screen, and skipping clears a stored login. Opened with keyBoolean true, the screen hides
 * the skip button and obtains a client token.
 */
package com.gallaren.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gallaren.R;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.SessionState;
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.ui.activities.MainActivity;
import com.gallaren.ui.activities.woniu.LoginActivity;

import org.junit.Test;
import org.robolectric.Shadows;

public class ThirdpartLoginActivityTest extends UserForumTestCase {

    @Test
    public void socialSignInEndsAtThePlatformsRefusalAndLogsNobodyIn() throws Exception {
        // There is no login beforehand, so the preferences start empty.
        ThirdpartLoginActivity a = start(ThirdpartLoginActivity.class);
        click(a, R.id.wechat_login);
        waitFor(() -> "授权失败".equals(toast()));
        click(a, R.id.weibo_login);
        // The Weibo button neither finishes the screen nor stores a login.
        assertFalse(a.isFinishing());
        assertFalse(SharedPrefs.getBoolean(Keys.PrefKeys.hasLogined, false));
        assertNull(SharedPrefs.getString(Keys.PrefKeys.userId, null));
    }

    @Test
    public void signUpAndSignInOpenTheirScreensAndASignInFinishesTheLogin() throws Exception {
        ThirdpartLoginActivity a = start(ThirdpartLoginActivity.class);
        click(a, R.id.next_Button);
        assertEquals(RegisterActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.signin_text);
        Intent signIn = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        // Delivers RESULT_OK from the sign-in screen as onActivityResult would; the screen then
        // starts MainActivity and finishes.
        Shadows.shadowOf(a).receiveResult(signIn, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void skippingForgetsTheLoginAndEntersTheApp() throws Exception {
        login(1);
        ThirdpartLoginActivity a = start(ThirdpartLoginActivity.class);
        click(a, R.id.signup_later);
        // The default is true, so this passes only if the flag was written false, not merely left
        // missing.
        assertFalse(SharedPrefs.getBoolean(Keys.PrefKeys.hasLogined, true));
        assertNull(SharedPrefs.getString(Keys.PrefKeys.apiKey, null));
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void askedForByAnotherScreenItOffersNoSkipAndFetchesAnAppToken() throws Exception {
        SessionState.getInstance().setSoundEnabled(false);
        ThirdpartLoginActivity a = start(ThirdpartLoginActivity.class, new Intent().putExtra(Keys.IntentKeys.keyBoolean, true));
        assertEquals(View.GONE, a.findViewById(R.id.signup_later).getVisibility());
        // A token starting with "client-" is the app token fetched from the stub server. The wait
        // is needed because that request is asynchronous.
        waitFor(() -> RequestManager.getInstance().getToken().startsWith("client-"));
    }
}
