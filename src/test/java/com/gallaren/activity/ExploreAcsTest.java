package com.gallaren.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallaren.activity.fragment.*;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.utils.Constants;
import com.gallaren.model.bean.AdBanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

public class ExploreAcsTest extends ShellTestCase {

    static void dump(View v, String indent) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        if (v.getVisibility() == View.VISIBLE) System.out.println(indent + v.getClass().getSimpleName() + " " + id + t);
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount() && indent.length() < 30; i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    void run(String name, java.util.concurrent.Callable<Object> c) {
        System.out.println("=== " + name);
        try {
            Object o = c.call();
            for (int i = 0; i < 40; i++) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(50); }
            Activity a = o instanceof Activity ? (Activity) o : null;
            if (a != null) {
                dump(a.getWindow().getDecorView(), "");
                System.out.println("NEXT " + nextStarted(a));
            }
            System.out.println("OK " + name);
        } catch (Throwable t) {
            System.out.println("FAIL " + name);
            t.printStackTrace(System.out);
        }
    }

    @Test
    public void explore() throws Exception {
        login(1);
        AdBanner b = JsonUtils.fromJson("{\"image\":\"http://203.0.113.10:6687/res/images/a.png\",\"times\":\"3\"}", AdBanner.class);
        run("Ad", () -> { Intent i = new Intent(); i.putExtra(Constants.ExtraKeys.AD_BANNER, b); i.putExtra(Constants.ExtraKeys.AD_TYPE, 2); return start(AdActivity.class, i); });
        run("School", () -> start(SchoolActivity.class, new Intent()));
        run("Webview", () -> { Intent i = new Intent(); i.putExtra(Keys.IntentKeys.keyUrl, "http://www.appvendor.example/terms"); i.putExtra(Keys.IntentKeys.webviewTitle, "T"); return start(WebviewActivity.class, i); });
        run("Test", () -> start(TestActivity.class, new Intent()));
        run("Home", () -> com.gallaren.activity.fragment.FragmentHost.show(new HomeFragment()));
        run("Bbs", () -> com.gallaren.activity.fragment.FragmentHost.show(new BbsFragment()));
        run("Sing", () -> com.gallaren.activity.fragment.FragmentHost.show(new SingFragment()));
        run("Personnel", () -> com.gallaren.activity.fragment.FragmentHost.show(new PersonnelFragment()));
        run("AllCourse", () -> start(com.gallaren.activity.course.AllCourseActivity.class, new Intent()));
        run("Enrolled", () -> { Intent i = new Intent(); i.putExtra(Keys.IntentKeys.courseIdKey, "1"); i.putExtra(Keys.IntentKeys.keyType, "ongoing"); return start(com.gallaren.activity.course.EnrolledCourseListActivity.class, i); });
        run("Enter", () -> start(com.gallaren.activity.user.EnterActivity.class, new Intent()));
        run("MyWorks", () -> start(com.gallaren.activity.works.MyWorksActivity.class, new Intent()));
        run("SearchResult", () -> { Intent i = new Intent(); i.putExtra(Keys.IntentKeys.keyString, "吉他"); return start(com.gallaren.activity.course.SearchResultActivity.class, i); });
    }
}
