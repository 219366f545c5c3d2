package com.gallaren.ui.activities.filter;

import com.gallaren.ui.activities.show.*;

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
        RuntimeEnvironment.getApplication();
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

    void idle(int ms) throws Exception { long end = System.currentTimeMillis() + ms; while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(30); } }

    org.robolectric.android.controller.ServiceController<com.gallaren.logic.download.DownloadService> service;
    int startId = 0;
    void runServices() throws Exception {
        Intent svc;
        while ((svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            System.out.println("SERVICE " + svc);
            if (svc.getComponent().getClassName().endsWith("DownloadService")) {
                if (service == null) service = Robolectric.buildService(com.gallaren.logic.download.DownloadService.class, svc).create();
                service.withIntent(svc).startCommand(0, ++startId);
            }
        }
    }

    @Test
    public void vocal() throws Exception {
        login();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        com.gallaren.models.bean.FilterSongListItem song = new com.gallaren.models.bean.FilterSongListItem("101", "南山南", "马頔",
            "http://203.0.113.10:6687/res/images/song-101.png", "", "http://203.0.113.10:6687/res/lyric/song-101.lrc",
            "http://203.0.113.10:6687/res/songs/101/resource.zip", 1.2f, 1, "http://203.0.113.10:6687/res/filter/song-101.zip", false);
        android.os.Bundle b = new android.os.Bundle();
        b.putParcelable("SONG", song);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterVocalRecordActivity.class).putExtras(b);
        try {
        org.robolectric.android.controller.ActivityController<FilterVocalRecordActivity> ac = Robolectric.buildActivity(FilterVocalRecordActivity.class, intent).setup();
        final FilterVocalRecordActivity a = ac.get();
        idle(500); runServices(); idle(3000);
        System.out.println("AFTER finishing " + a.isFinishing() + " toast " + ShadowToast.getTextOfLatestToast() + " ready " + a.ready + " totalSec " + a.totalSeconds);
        System.out.println("TEXT " + ((android.widget.TextView) a.findViewById(com.gallaren.R.id.txt_r_start_or_stop)).getText());
        a.findViewById(com.gallaren.R.id.txt_r_start_or_stop).performClick();
        idle(500);
        System.out.println("REC recording " + a.recording + " completed " + a.recordCompleted);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        idle(500);
        Intent next = shadowOf(a).getNextStartedActivity();
        System.out.println("REC2 recording " + a.recording + " completed " + a.recordCompleted + " next " + next + " toast " + ShadowToast.getTextOfLatestToast());
        if (next == null) return;
        ac.pause().stop().destroy();
        System.out.println("PATHS " + next.getExtras().getSerializable("AUDIO_PATHS"));
        final FilterPreviewActivity p = Robolectric.buildActivity(FilterPreviewActivity.class, next).setup().get();
        idle(1500); runServices(); idle(3000);
        System.out.println("PREVIEW filters " + p.filters.size() + " envs " + p.environments.size() + " btn0 " + p.filterButtons.get(0).getText() + " toast " + ShadowToast.getTextOfLatestToast());
        p.filterButtons.get(0).performClick();
        idle(300);
        System.out.println("PREVIEW picked " + p.filterName + " toast " + ShadowToast.getTextOfLatestToast());
        p.findViewById(com.gallaren.R.id.txt_publish).performClick();
        Intent pub = shadowOf(p).getNextStartedActivity();
        System.out.println("PUB " + pub + " " + (pub == null ? "" : pub.getExtras().getString("FILTER") + " " + pub.getExtras().getSerializable("AUDIO_PATH")));
        if (pub == null) return;
        final FilterPublishActivity q = Robolectric.buildActivity(FilterPublishActivity.class, pub).setup().get();
        idle(3000);
        System.out.println("PUBLISH merged toast " + ShadowToast.getTextOfLatestToast() + " audioUrl " + q.audioUrl);
        q.descriptionEdit.setText("第一次 唱");
        q.findViewById(com.gallaren.R.id.txt_publish).performClick();
        idle(2000);
        System.out.println("PUBLISHED toast " + ShadowToast.getTextOfLatestToast() + " finishing " + q.isFinishing() + " shows " + stubserver.StubServer.data().table("shows").size());
        } catch (Throwable t) { t.printStackTrace(System.out); }
    }
}
