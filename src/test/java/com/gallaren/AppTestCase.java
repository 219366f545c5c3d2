package com.gallaren;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.gallaren.app.ServerAddress;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * The host every test runs the app in: mounted storage, the stand-in server on a free loopback port
 * with fresh data, and the app's setting pointed at it. The application itself is created on first
 * use (robolectric.properties), after this set-up.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void startHost() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.setProperty(ServerAddress.PROPERTY, StubServer.start(0));
    }

    @After
    public void stopHost() {
        StubServer.stop();
        System.clearProperty(ServerAddress.PROPERTY);
        // the next test's application sets the image loader up again, as a new process would
        ImageLoader.getInstance().destroy();
    }

    /** Runs the main looper until the condition holds (answers arrive from worker threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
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
}
