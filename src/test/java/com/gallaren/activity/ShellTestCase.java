package com.gallaren.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gallaren.AppTestCase;
import com.gallaren.common.db.DbHelper;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.util.AppSession;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.PushMessageDispatcher;
import com.gallaren.common.util.SessionState;
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.common.util.UserSession;
import com.google.gson.JsonObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubserver.StubServer;

/**
 * The host of the version A shell screens and fragments: the app's singletons of the earlier test
 * forgotten (they live on in the test JVM, and so do the earlier test's EventBus subscribers), and
 * the A login stored the way the login screen (ThirdpartLoginActivity) stores it.
 */
public abstract class ShellTestCase extends AppTestCase {

    @Before
    public void forgetSingletons() throws Exception {
        setStatic(RequestManager.class, "instance", null);
        setStatic(SharedPrefs.class, "prefs", null);
        setStatic(SharedPrefs.class, "editor", null);
        setStatic(UserSession.class, "instance", null);
        setStatic(SessionState.class, "instance", null);
        setStatic(AppSession.class, "instance", null);
        setStatic(PushMessageDispatcher.class, "instance", null);
        setStatic(EventBus.class, "defaultInstance", null);
        DbHelper.instance = null;
        OpenHelperManager.setHelper(null);
    }

    /** the screens of this test stay alive: their bus subscriptions and database go with them */
    @After
    public void forgetThisTestsSingletons() throws Exception {
        forgetSingletons();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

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

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** the class name of the screen the activity asked to start next, or null */
    protected static String nextStarted(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
    }
}
