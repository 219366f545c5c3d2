package com.gallaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.gallaren.app.ServerAddress;
import com.gallaren.common.service.NBService;
import com.gallaren.common.util.UserSession;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.StubServer;

/**
 * The host every test runs the app in, as a new process on a device finds it: mounted storage with
 * free space, the stand-in server on a free loopback port with fresh data and the app's setting
 * pointed at it, none of the app's process-wide singletons of an earlier test (the test JVM
 * outlives the app's process), the services the app binds registered, and then the application
 * created, so that every static the app keeps points at this test's application. After the test,
 * the work its screens left running in the background is stopped before the next test starts.
 * Below: the ways of looking at and tapping screens that the area tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void startHost() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        freeSpace(1024);
        System.setProperty(ServerAddress.PROPERTY, StubServer.start(0));
        forgetTheLastProcess();
        Application app = RuntimeEnvironment.getApplication();
        register(app, NBService.class);
        register(app, FileDownloadService.SharedMainProcessService.class);
        register(app, FileDownloadService.SeparateProcessService.class);
        // On a device the download service runs in a process of its own; here it shares the
        // app's, where the app's side must keep receiving the download messages it passes back.
        com.liulishuo.filedownloader.message.MessageSnapshotFlow.getImpl().setReceiver(
                new com.liulishuo.filedownloader.MessageSnapshotGate());
    }

    @After
    public void stopHost() throws Exception {
        stopBackgroundWork();
        StubServer.stop();
        System.clearProperty(ServerAddress.PROPERTY);
    }

    /** the app's singletons and caches a new process starts without */
    private static void forgetTheLastProcess() throws Exception {
        setStatic(com.gallaren.common.network.RequestManager.class, "instance", null);
        setStatic(com.gallaren.common.network.UploadManager2.class, "instance", null);
        setStatic(com.gallaren.logic.net.RequestManager.class, "queue", null);
        ((Map<?, ?>) getStatic(com.gallaren.logic.net.http.HttpEngine.class, "CACHE")).clear();
        setStatic(com.gallaren.common.util.SharedPrefs.class, "prefs", null);
        setStatic(com.gallaren.common.util.SharedPrefs.class, "editor", null);
        setStatic(UserSession.class, "instance", null);
        setStatic(com.gallaren.common.util.SessionState.class, "instance", null);
        setStatic(com.gallaren.common.util.AppSession.class, "instance", null);
        setStatic(com.gallaren.common.util.ProfileSelector.class, "instance", null);
        setStatic(com.gallaren.common.util.PushMessageDispatcher.class, "instance", null);
        setStatic(com.gallaren.app.AppManager.class, "instance", null);
        setStatic(com.gallaren.media.audio.AudioRecordUtil.class, "mInstance", null);
        // the screens of the earlier test would stay registered on the bus
        setStatic(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        // the databases of the earlier test's application (its files are gone with it)
        com.gallaren.common.db.DbHelper.instance = null;
        close(com.gallaren.db.TrainingDBHelper.m_Instance);
        com.gallaren.db.TrainingDBHelper.m_Instance = null;
        com.gallaren.db.CacheFileDBHelper.m_Instance = null;
        com.j256.ormlite.android.apptools.OpenHelperManager.setHelper(null);
        com.j256.ormlite.android.apptools.OpenHelperManager.setOpenHelperClass(null);
        setStatic(com.j256.ormlite.android.apptools.OpenHelperManager.class, "instanceCount", 0);
        Class<?> downloads = Class.forName("com.gallaren.logic.download.DownloadHelper$DownloadDatabase");
        close((SQLiteOpenHelper) getStatic(downloads, "instance"));
        setStatic(downloads, "instance", null);
        // a tap re-enables taps by a message to the main looper, which the earlier test dropped
        setStatic(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        // the download library's batch of callbacks waits for a main-looper message likewise
        Object station = com.liulishuo.filedownloader.FileDownloadMessageStation.getImpl();
        for (String name : new String[]{"disposingList", "waitingQueue"}) {
            Field f = station.getClass().getDeclaredField(name);
            f.setAccessible(true);
            ((Collection<?>) f.get(station)).clear();
        }
    }

    /**
     * What the screens of this test started in the background ends with the test, as it would with
     * the app's process: requests in flight are cancelled, the image loader and the downloads stop,
     * and the worker threads that answer on the main looper finish their exchange, so that none of
     * it reaches the next test's main looper.
     */
    private static void stopBackgroundWork() throws Exception {
        // the screens' windows close with the process: an answer that comes late to one of their
        // views finds it detached, instead of laying it out while the next test starts
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
        for (Class<?> manager : new Class<?>[]{com.gallaren.common.network.RequestManager.class,
                com.gallaren.common.network.UploadManager2.class}) {
            Object instance = getStatic(manager, "instance");
            if (instance != null) {
                stop((RequestQueue) get(instance, "requestQueue"));
            }
        }
        stop((RequestQueue) getStatic(com.gallaren.logic.net.RequestManager.class, "queue"));
        ImageLoader.getInstance().destroy();
        FileDownloader.getImpl().pauseAll();
        FileDownloader.getImpl().unBindService();
        finish((ThreadPoolExecutor) getStatic(com.gallaren.logic.net.http.HttpEngine.class, "WORKERS"));
        finish((ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR);
        // the recorder's last take is written out to its file on a thread of its own
        Object recorder = getStatic(com.gallaren.media.audio.AudioRecordUtil.class, "mInstance");
        Thread writer = recorder == null ? null : (Thread) get(recorder, "writeThread");
        if (writer != null) {
            writer.join(5000);
        }
    }

    private static void stop(RequestQueue queue) {
        if (queue != null) {
            queue.cancelAll(request -> true);
            queue.stop();
        }
    }

    /** waits (5 s at most) until the pool runs no task and has none waiting */
    private static void finish(ThreadPoolExecutor pool) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    private static void close(SQLiteOpenHelper helper) {
        if (helper != null) {
            helper.close();
        }
    }

    private static void register(Application app, Class<? extends Service> type) {
        Service service = Robolectric.buildService(type).create().get();
        Intent intent = new Intent(app, type);
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static Object get(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** the device's external storage with that many MB free */
    public static void freeSpace(int mb) {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 8 * 1024 * 256, mb * 256, mb * 256);
    }

    /** Runs the main looper until the condition holds (answers arrive from worker threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }

    /** runs what is due on the main looper */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** logs a version U user (users.json) in as the login screen leaves it: state, id and token */
    public static void logIn(int userId, String token) {
        RuntimeEnvironment.getApplication();
        UserSession.setLoggedIn(true);
        UserSession.setUserId(userId);
        UserSession.setToken(token);
    }

    /** starts a screen through the manifest with the extras its caller puts (extras may be null) */
    public static <T extends Activity> T start(Class<T> screen, Intent extras) {
        Intent intent = extras == null ? new Intent() : new Intent(extras);
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, null);
    }

    /** the screen the activity asked Android to start last, or null */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** the texts of the TextViews under a view, in order */
    public static List<String> texts(View root) {
        List<String> found = new ArrayList<String>();
        if (root instanceof TextView) {
            found.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    /** the first text view under root that shows exactly the text, or null */
    public static TextView findText(View root, String text) {
        return find(root, text, false, false);
    }

    private static TextView find(View v, String text, boolean shownOnly, boolean clickableOnly) {
        if (shownOnly && v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())
                && (!clickableOnly || v.isClickable())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text, shownOnly, clickableOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** the showing dialog that holds the text, or null */
    public static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && findText(d.getWindow().getDecorView(), text) != null) {
                return d;
            }
        }
        return null;
    }

    /** taps the shown view of the dialog with the text, a button before a title of the same words */
    public static void clickIn(Dialog dialog, String text) {
        View decor = dialog.getWindow().getDecorView();
        View v = find(decor, text, true, true);
        if (v == null) {
            v = find(decor, text, true, false);
        }
        if (v == null) {
            throw new AssertionError("no '" + text + "' in the dialog");
        }
        v.performClick();
    }

    /** the shown input box of a dialog (the app's alerts have no ids), or null */
    public static EditText inputOf(Dialog dialog) {
        return inputIn(dialog.getWindow().getDecorView());
    }

    private static EditText inputIn(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = inputIn(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** the row of the list at the position (headers counted), as the list's adapter makes it */
    public static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    /** a tap on the row at the list's position (headers counted), with the row's view */
    public static void clickRow(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    /** the texts of one view of each row, header and footer rows left out */
    public static List<String> rowTexts(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** the stand-in server's records of a table whose fields hold the values (field, value, ...) */
    public static List<JsonObject> records(String table, String... fieldValues) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject r : StubServer.data().table(table)) {
            boolean match = true;
            for (int i = 0; i + 1 < fieldValues.length; i += 2) {
                match &= r.has(fieldValues[i]) && !r.get(fieldValues[i]).isJsonNull()
                        && r.get(fieldValues[i]).getAsString().equals(fieldValues[i + 1]);
            }
            if (match) {
                found.add(r);
            }
        }
        return found;
    }
}
