package com.gallaren.ui.activities.show;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.gallaren.AppTestCase;
import com.gallaren.common.util.UserSession;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import stubserver.StubServer;

public class UcsExploreTest extends AppTestCase {

    @Before
    public void logRequests() throws Exception {
        ShadowLog.stream = System.out;
        Field f = StubServer.class.getDeclaredField("server");
        f.setAccessible(true);
        HttpServer s = (HttpServer) f.get(null);
        Class<?> rc = Class.forName("stubserver.StubServer$Router");
        Constructor<?> c = rc.getDeclaredConstructor(Class.forName("stubserver.DataStore"));
        c.setAccessible(true);
        final HttpHandler router = (HttpHandler) c.newInstance(StubServer.data());
        s.removeContext("/");
        s.createContext("/", new HttpHandler() {
            public void handle(HttpExchange e) throws java.io.IOException {
                System.out.println("REQ " + e.getRequestMethod() + " " + e.getRequestURI());
                router.handle(e);
            }
        });
    }

    static void login() {
        UserSession.setLoggedIn(true);
        UserSession.setUserId(1);
        UserSession.setToken("token-u1");
    }

    void run(Class<? extends Activity> cls, Intent intent) {
        System.out.println("===== START " + cls.getSimpleName());
        try {
            if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), cls);
            intent.setClass(RuntimeEnvironment.getApplication(), cls);
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            long end = System.currentTimeMillis() + 2000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            System.out.println("===== OK " + cls.getSimpleName() + " toast=" + ShadowToast.getTextOfLatestToast() + " finishing=" + a.isFinishing());
        } catch (Throwable t) {
            System.out.println("===== FAIL " + cls.getSimpleName());
            t.printStackTrace(System.out);
        }
    }

    @Test
    public void coursesOut() {
        String p = "com.gallaren.ui.activities.courses.";
        run(com.gallaren.ui.activities.courses.TeachSongActivity.class, null);
        run(com.gallaren.ui.activities.courses.StarTeachActivity.class, null);
        run(com.gallaren.ui.activities.courses.SearchActivity.class, null);
        run(com.gallaren.ui.activities.courses.StarDetailsActivity.class, new Intent().putExtra("StarId", 1));
        run(com.gallaren.ui.activities.courses.StarCommentActivity.class, new Intent().putExtra("TeachId", 1).putExtra("tag", "Star").putExtra("Title", "明星评论"));
        run(com.gallaren.ui.activities.courses.TeachStyleActivity.class, new Intent().putExtra("code", "Music"));
        run(com.gallaren.ui.activities.courses.TeachStyleDeActivity.class, new Intent().putExtra("StyleId", 1));
        run(com.gallaren.ui.activities.courses.TeachStyleDeActivity.class, new Intent().putExtra("code", "ImSinger"));
        run(com.gallaren.ui.activities.courses.ArchivesActivity.class, new Intent().putExtra("title", "明星档案").putExtra("strArchives", "<p>hi</p>").putExtra("IntroducePhotoUrl", "http://203.0.113.10:6687/res/images/x.png"));
        run(com.gallaren.ui.activities.courses.TeachDetailsActivity.class, new Intent().putExtra("VideoId", 1));
        run(com.gallaren.ui.activities.courses.TeachCommentActivity.class, new Intent().putExtra("VideoId", 1));
        run(com.gallaren.ui.activities.courses.TeachContentsActivity.class, null);
    }

    @Test
    public void showOut() {
        run(FilterWorkActivity.class, null);
        run(FindFriendActivity.class, null);
        run(RecommendpageActivity.class, null);
        run(Top100Activity.class, new Intent().putExtra("top", "practice"));
        run(TotalActivity.class, null);
        run(TrainingWorksActivity.class, null);
        run(VipMoreActivity.class, null);
        run(ShowSearchActivity.class, new Intent().putExtra("search", "practice"));
        run(com.gallaren.ui.activities.filter.FilterMainActivity.class, null);
        run(com.gallaren.ui.activities.filter.Filter30sSearchActivity.class, null);
        run(com.gallaren.ui.activities.filter.FilterSearchActivity.class, null);
        run(com.gallaren.ui.activities.filter.ADWebActivity.class, new Intent().putExtra("adUrl", "http://203.0.113.10:6687/res/pages/ad.html").putExtra("adTitle", "活动"));
    }

    @Test
    public void loggedIn() {
        login();
        run(com.gallaren.ui.activities.courses.TeachDetailsActivity.class, new Intent().putExtra("VideoId", 1));
        run(com.gallaren.ui.activities.courses.StarDetailsActivity.class, new Intent().putExtra("StarId", 1));
        run(FilterWorkActivity.class, null);
        run(FindFriendActivity.class, null);
        run(VipMoreActivity.class, null);
        run(TrainingWorksActivity.class, null);
        run(com.gallaren.ui.activities.filter.Filter30sSearchActivity.class, null);
        run(com.gallaren.ui.activities.filter.FilterMainActivity.class, null);
    }

    @Test
    public void tabShow() throws Exception {
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        TabShowActivit fragment = new TabShowActivit();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
        System.out.println("CHILD " + fragment.getChildFragmentManager().getFragments());
        System.out.println("PAGER " + fragment.pager.getChildCount() + " " + fragment.pager.getWidth() + " adapter " + fragment.pager.getAdapter().getCount());
        for (android.support.v4.app.Fragment f : fragment.getChildFragmentManager().getFragments()) {
            if (f instanceof ShowPracticeFragmengt) System.out.println("PRACTICE " + ((ShowPracticeFragmengt) f).top1VideoId + " " + ((ShowPracticeFragmengt) f).recommend1VideoId+ " " + ((ShowPracticeFragmengt) f).recommend2VideoId);
        }
    }
}
