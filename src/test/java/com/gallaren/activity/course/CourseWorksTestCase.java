package com.gallaren.activity.course;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.gallaren.AppTestCase;
import com.gallaren.common.db.DbHelper;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.service.NBService;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.common.util.UserSession;
import com.gallaren.model.bean.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.StubServer;

/**
 * The host of the version A course and works screens, as a device gives it to them: the app's
 * singletons of the earlier test forgotten (a test JVM outlives the app's process), the services
 * the screens bind running, free storage, a main looper whose clock goes on, and the A login
 * stored the way the login screen stores it.
 */
public abstract class CourseWorksTestCase extends AppTestCase {

    @Before
    public void forgetSingletons() throws Exception {
        setStatic(RequestManager.class, "instance", null);
        setStatic(SharedPrefs.class, "prefs", null);
        setStatic(SharedPrefs.class, "editor", null);
        DbHelper.instance = null;
        // the database helper of the previous test's application (its files are gone with it)
        com.j256.ormlite.android.apptools.OpenHelperManager.setHelper(null);
        setStatic(com.j256.ormlite.android.apptools.OpenHelperManager.class, "instanceCount", 0);
        setStatic(UserSession.class, "instance", null);
        // a tap re-enables taps by a message to the main looper, which the previous test dropped
        setStatic(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        registerServices();
        freeSpace(1024);
    }

    /**
     * Runs the main looper until the condition holds, its clock going on with real time so that
     * delayed messages (a download's batched callbacks, a countdown) arrive as they would on a
     * device.
     */
    protected static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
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

    /** the device's external storage with that many MB free */
    protected static void freeSpace(int mb) {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 8 * 1024 * 256, mb * 256, mb * 256);
    }

    /** the download library's service connection ends with the test's application */
    @org.junit.After
    public void unbindDownloader() {
        com.liulishuo.filedownloader.FileDownloader.getImpl().pauseAll();
        com.liulishuo.filedownloader.FileDownloader.getImpl().unBindService();
    }

    /**
     * The services the screens bind, registered as Android would start them: the app's audio
     * service and the download library's services.
     */
    private static void registerServices() {
        Application app = RuntimeEnvironment.getApplication();
        register(app, NBService.class);
        register(app, FileDownloadService.SharedMainProcessService.class);
        register(app, FileDownloadService.SeparateProcessService.class);
        // On a device that service runs in a process of its own; here it shares the app's, where
        // the app's side must keep receiving the download messages it passes back.
        com.liulishuo.filedownloader.message.MessageSnapshotFlow.getImpl().setReceiver(
                new com.liulishuo.filedownloader.MessageSnapshotGate());
        // its batch of callbacks waits for a main-looper message that the previous test dropped
        try {
            Object station = com.liulishuo.filedownloader.FileDownloadMessageStation.getImpl();
            for (String name : new String[]{"disposingList", "waitingQueue"}) {
                Field f = station.getClass().getDeclaredField(name);
                f.setAccessible(true);
                ((java.util.Collection<?>) f.get(station)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void register(Application app, Class<? extends Service> type) {
        Service service = Robolectric.buildService(type).create().get();
        Intent intent = new Intent(app, type);
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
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

    /** starts a screen through the manifest with the extras its caller puts */
    protected static <A extends android.app.Activity> A start(Class<A> type, Intent extras) {
        Intent intent = new Intent(extras).setClass(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** a tap on the row at position of a list (the pull-to-refresh lists' header row is position 0) */
    protected static void clickRow(android.widget.AbsListView list, int position) {
        android.widget.ListAdapter adapter = list.getAdapter();
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
    }

    /** the text of the row at position, as the list's adapter draws it */
    protected static String rowText(android.widget.AbsListView list, int position) {
        return allText(list.getAdapter().getView(position, null, list));
    }

    /** the texts of a view and its descendants, joined by "|" */
    protected static String allText(android.view.View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(android.view.View view, StringBuilder sb) {
        if (view instanceof android.widget.TextView) {
            sb.append(((android.widget.TextView) view).getText()).append('|');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    /** the row at position of a recycler view, laid out on a phone-sized screen */
    protected static android.view.View row(android.support.v7.widget.RecyclerView list, int position) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** the text view under root that shows exactly text, or null */
    protected static android.widget.TextView findText(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return (android.widget.TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.widget.TextView t = findText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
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
