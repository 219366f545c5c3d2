package com.gallaren.activity.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gallaren.AppTestCase;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.SessionState;
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.common.util.UserSession;
import com.gallaren.model.bean.User;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.StubServer;

/**
 * The host of the version A forum, user, payment and subject screens: the app's singletons of
 * the earlier test forgotten (they live on in the test JVM), and the A login stored the way the
 * login screens store it (ThirdpartLoginActivity, RegisterActivity).
 */
public abstract class UserForumTestCase extends AppTestCase {

    @Before
    public void forgetSingletons() throws Exception {
        setStatic(RequestManager.class, "instance", null);
        setStatic(SharedPrefs.class, "prefs", null);
        setStatic(SharedPrefs.class, "editor", null);
        setStatic(UserSession.class, "instance", null);
        setStatic(SessionState.class, "instance", null);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** logs in the user of a_users with this id as the A login screens do */
    protected static User login(int id) {
        RuntimeEnvironment.getApplication();
        JsonObject u = StubServer.data().find("a_users", "id", id);
        SharedPrefs.saveString(Keys.PrefKeys.userId, String.valueOf(id));
        SharedPrefs.saveString(Keys.PrefKeys.apiKey, u.get("apiKey").getAsString());
        SharedPrefs.saveString(Keys.PrefKeys.account, u.get("mobile").getAsString());
        SharedPrefs.saveBoolean(Keys.PrefKeys.hasLogined, true);
        RequestManager.getInstance().setToken(u.get("token").getAsString());
        UserSession.getInstance().setUserToken(u.get("apiKey").getAsString());
        UserSession.getInstance().setUserType(id);
        JsonObject pub = u.deepCopy();
        pub.remove("password");
        User user = JsonUtils.fromJson(pub.toString(), User.class);
        UserSession.getInstance().setUser(user);
        return user;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    /** the class of the screen the activity asked to start next, or null */
    protected static String nextStarted(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
    }
}
