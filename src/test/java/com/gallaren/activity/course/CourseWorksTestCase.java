package com.gallaren.activity.course;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gallaren.AppTestCase;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.common.util.UserSession;
import com.gallaren.model.bean.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.StubServer;

/**
 * The host of the version A course and works screens: the A login stored the way the login screen
 * stores it, and what their tests read from the server and the screens.
 */
public abstract class CourseWorksTestCase extends AppTestCase {

    /**
     * Runs the main looper until the condition holds, its clock going on with real time so that
     * delayed messages (a download's batched callbacks, a countdown) arrive as they would on a
     * device.
     */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }

    /** logs in user id of a_users as the A login screen does */
    protected static JsonObject login(int id) {
        RuntimeEnvironment.getApplication();
        JsonObject u = StubServer.data().find("a_users", "id", id);
        SharedPrefs.saveString(Keys.PrefKeys.userId, String.valueOf(id));
        SharedPrefs.saveString(Keys.PrefKeys.apiKey, u.get("apiKey").getAsString());
        SharedPrefs.saveBoolean(Keys.PrefKeys.hasLogined, true);
        RequestManager.getInstance().setToken(u.get("token").getAsString());
        UserSession.getInstance().setUserToken(u.get("apiKey").getAsString());
        UserSession.getInstance().setUserType(id);
        try {
            UserSession.getInstance().setUser(bean(apiGet("v2/user/" + id, null).getAsJsonObject().get("user"), User.class));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return u;
    }

    /** the "data" of the server's answer to GET path, as the caller's screen got it */
    protected static JsonElement apiGet(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + "/" + path).openConnection();
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
        return JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject().get("data");
    }

    /** the text of the row at position, as the list's adapter draws it */
    protected static String rowText(android.widget.AbsListView list, int position) {
        return allText(list.getAdapter().getView(position, null, list));
    }

    /** the texts of a view and its descendants, joined by "|" */
    protected static String allText(android.view.View view) {
        StringBuilder sb = new StringBuilder();
        for (String t : texts(view)) {
            sb.append(t).append('|');
        }
        return sb.toString();
    }

    /** the row at position of a recycler view, laid out on a phone-sized screen */
    protected static android.view.View row(android.support.v7.widget.RecyclerView list, int position) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** the screen the app asked Android to start last, or null */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** the screen the app asked Android to start last, left in the queue */
    protected static Intent nextStartedPeek() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** the user's enrolment in the course on the server, or null */
    protected static JsonObject enrollment(int userId, int courseId) {
        for (JsonObject e : StubServer.data().table("a_enrollments")) {
            if (e.get("user_id").getAsInt() == userId && e.get("course_id").getAsInt() == courseId) {
                return e;
            }
        }
        return null;
    }

    protected static <T> T bean(JsonElement json, Class<T> type) {
        return JsonUtils.fromJson(json.toString(), type);
    }
}
