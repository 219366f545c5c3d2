package com.gallaren.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gallaren.AppTestCase;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.common.util.UserSession;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The host of the version A shell screens and fragments: the A login stored the way the login
 * screen (ThirdpartLoginActivity) stores it.
 */
public abstract class ShellTestCase extends AppTestCase {

    /** logs in the user of a_users with this id as the A login screen does */
    protected static JsonObject login(int id) {
        RuntimeEnvironment.getApplication();
        JsonObject u = StubServer.data().find("a_users", "id", id);
        UserSession.getInstance().setUserToken(u.get("apiKey").getAsString());
        UserSession.getInstance().setUserType(id);
        SharedPrefs.saveString(Keys.PrefKeys.userId, String.valueOf(id));
        SharedPrefs.saveString(Keys.PrefKeys.apiKey, u.get("apiKey").getAsString());
        SharedPrefs.saveBoolean(Keys.PrefKeys.hasLogined, true);
        SharedPrefs.saveString(Keys.PrefKeys.account, u.get("mobile").getAsString());
        RequestManager.getInstance().setToken(u.get("token").getAsString());
        return u;
    }

    /** the class name of the screen the activity asked to start next, or null */
    protected static String nextScreen(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
    }
}
