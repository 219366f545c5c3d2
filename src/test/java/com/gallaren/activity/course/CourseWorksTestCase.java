package com.gallaren.activity.course;

import com.gallaren.AppTestCase;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.SharedPrefs;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.gallaren.common.db.DbHelper;
import com.gallaren.common.service.NBService;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.robolectric.Shadows.shadowOf;

import stubserver.StubServer;

/**
 * The host of the version A course and works screens: the app's singletons of the earlier test
 * forgotten (they live on in the test JVM), and the A login stored the way the login screen
 * stores it.
 */
public abstract class CourseWorksTestCase extends AppTestCase {

    @Before
    public void forgetSingletons() throws Exception {
        setStatic(RequestManager.class, "instance", null);
        setStatic(SharedPrefs.class, "prefs", null);
        setStatic(SharedPrefs.class, "editor", null);
        DbHelper.instance = null;
        registerServices();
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
    }

    private static void register(Application app, Class<? extends Service> type) {
        Service service = Robolectric.buildService(type).create().get();
        IBinder binder = service.onBind(new Intent(app, type));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), binder);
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

    protected static <T> T bean(JsonElement json, Class<T> type) {
        return JsonUtils.fromJson(json.toString(), type);
    }
}
