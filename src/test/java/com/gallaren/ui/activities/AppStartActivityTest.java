/*
 * Follows a start from the manifest's launcher activity, AppStartActivity, to the screen it hands
 * on to, and checks what a start does along the way. That covers fetching the logged-in user,
 * dropping a login the server rejects, recording a visit trace, following the server's statistics
 * switch, and deleting an old resource folder only once. Every test goes through
 * startFromLauncher, which returns the Intent of the next screen. Any UserSession state or
 * StubServer data a test sets beforehand is what the splash reads during that start.
 */
package com.gallaren.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.gallaren.AppTestCase;
import com.gallaren.R;
import com.gallaren.app.NBConfig;
import com.gallaren.common.util.UserSession;
import com.gallaren.utils.MobclickAgentUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;

import stubserver.StubServer;

public class AppStartActivityTest extends AppTestCase {

    @Test
    public void startPathReachesTheMainScreenOnAFirstAndALaterRun() throws Exception {
        // first run, logged out: splash, welcome pages, main screen
        Intent next = startFromLauncher();
        // With no login on a first run, the splash leads to the welcome pages.
        assertEquals(WelcomActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(UserSession.isLoggedIn());
        WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class, next).setup().get();
        ViewPager pages = (ViewPager) welcome.findViewById(R.id.vp_welcome_pager);
        // Jumps to the last page. Its picture view exists only once that page is built, so the
        // test waits for it before clicking.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        waitFor(() -> welcome.findViewById(R.id.iv_welcome2_pic) != null);
        clickText(welcome, "立即体验");
        assertReachesMainScreen(shadowOf(welcome).getNextStartedActivity());

        // later run, logged in: splash (the user is fetched), ad page, main screen
        UserSession.setLoggedIn(true);
        UserSession.setToken("token-u2");
        next = startFromLauncher();
        assertEquals(AppAdActivity.class.getName(), next.getComponent().getClassName());
        waitFor(() -> UserSession.getUserId() == 2);
        assertTrue(UserSession.isLoggedIn());
        ActivityController<AppAdActivity> ad = Robolectric.buildActivity(AppAdActivity.class, next).setup();
        // The ad page finishes on its own, then hands on to the main screen.
        waitFor(() -> ad.get().isFinishing());
        assertReachesMainScreen(shadowOf(ad.get()).getNextStartedActivity());
    }

    @Test
    public void aLoginTheServerNoLongerKnowsEndsAtStart() throws Exception {
        UserSession.setLoggedIn(true);
        UserSession.setToken("token-of-nobody");
        startFromLauncher();
        // The server does not know this token, so the start clears the logged-in flag.
        waitFor(() -> !UserSession.isLoggedIn());
    }

    @Test
    public void theVisitIsTracedAndTheStatisticsFollowTheServersSwitch() throws Exception {
        // Sets entry "1" of the server's status map to 0, which the start reads to switch
        // statistics off.
        StubServer.data().object("app").getAsJsonObject("umengStatus").addProperty("1", 0);
        try {
            startFromLauncher();
            waitFor(() -> !MobclickAgentUtil.isMobclickAgent);
            assertEquals(1, StubServer.data().table("traces").size());
            assertEquals("1", StubServer.data().table("traces").get(0).get("Type").getAsString());
        } finally {
            // Restores both static flags, since static fields keep their values into later tests
            // run in the same process.
            MobclickAgentUtil.isMobclickAgent = NBConfig.isMobclickAgent = true;
        }
    }

    @Test
    public void theOldResourceFolderIsDeletedOnlyOnce() throws Exception {
        // The first start deletes the whole res folder. The second start leaves the recreated file
        // alone, which shows the deletion is done only once across starts.
        File old = new File(Environment.getExternalStorageDirectory(), "Niuban/res/song.mp3");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());
        startFromLauncher();
        assertFalse(old.getParentFile().exists());

        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());
        startFromLauncher();
        assertTrue(old.exists());
    }

    /**
     * Starts the manifest's launcher activity, checks its splash picture and waits for its timer;
     * returns the screen it hands on to.
     */
    private static Intent startFromLauncher() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(AppStartActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<AppStartActivity> splash = Robolectric.buildActivity(AppStartActivity.class, launch).setup();
        // A null drawable would mean the splash picture was never set.
        assertNotNull(((ImageView) splash.get().findViewById(R.id.iv_appstar_pic)).getDrawable());
        waitFor(() -> splash.get().isFinishing());
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    private static void assertReachesMainScreen(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The main screen must open with the course fragment shown.
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.fragment_course).isHidden());
    }

    /**
     * Requires exactly one view with the text and a click that was handled.
     */
    private static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertTrue(found.get(0).performClick());
    }
}
