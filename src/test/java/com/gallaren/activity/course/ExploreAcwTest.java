package com.gallaren.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.gallaren.activity.works.*;
import com.gallaren.common.util.IntentKeys;
import com.gallaren.common.util.Keys;
import com.gallaren.model.bean.*;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

public class ExploreAcwTest extends CourseWorksTestCase {

    void run(Class<? extends Activity> cls, Intent i) {
        System.out.println("EXPLORE >>> " + cls.getSimpleName());
        try {
            i.setClass(RuntimeEnvironment.getApplication(), cls);
            Activity a = Robolectric.buildActivity(cls, i).setup().get();
            long end = System.currentTimeMillis() + 1500;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(30);
            }
            System.out.println("EXPLORE OK " + cls.getSimpleName() + " finishing=" + a.isFinishing()
                    + " next=" + shadowOf(a).getNextStartedActivity());
        } catch (Throwable t) {
            System.out.println("EXPLORE FAIL " + cls.getSimpleName() + ": " + t);
            StackTraceElement[] st = t.getStackTrace();
            for (int k = 0; k < Math.min(12, st.length); k++) System.out.println("    at " + st[k]);
            Throwable c = t.getCause();
            while (c != null) {
                System.out.println("  cause " + c);
                st = c.getStackTrace();
                for (int k = 0; k < Math.min(8, st.length); k++) System.out.println("    at " + st[k]);
                c = c.getCause();
            }
        }
    }

    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        setStatic(com.gallaren.common.util.Logger.class, "enabled", true);
        String which = System.getProperty("explore", "");
        JsonObject u = login(1);
        String tok = u.get("token").getAsString();
        Intent i;
        if (which.isEmpty() || which.contains("c1")) {
        run(AdWebviewActivity.class, new Intent().putExtra(IntentKeys.Extra.URL, "http://127.0.0.1/x").putExtra(IntentKeys.Extra.TITLE, "t"));
        run(AllCourseActivity.class, new Intent().putExtra(Keys.IntentKeys.position, 0));
        ArrayList<Theme> themes = new ArrayList<>();
        for (com.google.gson.JsonElement e : apiGet("api/course/courses", tok).getAsJsonObject().getAsJsonArray("themes")) themes.add(bean(e, Theme.class));
        run(AllStarCourseActivity.class, new Intent().putParcelableArrayListExtra(Keys.IntentKeys.keyTheme, themes));
        run(AllStudentsCommentsActivity.class, new Intent().putExtra(IntentKeys.Extra.COURSE_ID, 1).putExtra(IntentKeys.Extra.RATE, "4.5"));
        run(BannerCourseListActivity.class, new Intent().putExtra(IntentKeys.Extra.LIST_TITLE, "list").putExtra(IntentKeys.Extra.TAG, "吉他"));
        run(BasicCourseDetailActivity.class, new Intent().putExtra(Keys.IntentKeys.courseId, "3"));
        MasterCourseDetailBean mc = bean(apiGet("v2/course/1?with=lessons", tok).getAsJsonObject().get("course"), MasterCourseDetailBean.class);
        run(BatchDownloadActivity.class, new Intent().putExtra(Keys.IntentKeys.keyString, mc));
        run(CouponActivity.class, new Intent().putExtra(Keys.IntentKeys.keyId, -1).putExtra(Keys.IntentKeys.coursePrice, "99").putExtra(Keys.IntentKeys.keyBoolean, true));
        CouponInfo ci = bean(apiGet("v2/coupon/list", tok).getAsJsonObject().getAsJsonArray("coupons").get(0), CouponInfo.class);
        run(CouponDetailActivity.class, new Intent().putExtra(IntentKeys.Extra.PARCEL_DATA, ci));
        run(CourseDetailActivity.class, new Intent().putExtra(Keys.IntentKeys.courseId, 1));
        run(CourseListActivity.class, new Intent().putExtra(Keys.IntentKeys.keyTheme, themes.get(0)));
        run(CurrentCourseDetailActivity.class, new Intent().putExtra(IntentKeys.Extra.COURSE_ID, 1).putExtra(IntentKeys.Extra.COURSE_TITLE, "t").putExtra(IntentKeys.Extra.STUDENT_AMOUNT, "3"));
        run(DownloadedLessonActivity.class, new Intent());
        run(EnrolledCourseListActivity.class, new Intent().putExtra(Keys.IntentKeys.courseIdKey, "1").putExtra(Keys.IntentKeys.keyType, "ongoing"));
        run(LessonRecordListActivity.class, new Intent().putExtra(Keys.IntentKeys.keyId, 101));
        }
        if (which.isEmpty() || which.contains("c2")) {
        MasterCourseDetailBean mc = bean(apiGet("v2/course/1?with=lessons", tok).getAsJsonObject().get("course"), MasterCourseDetailBean.class);
        ArrayList<Theme> themes = new ArrayList<>();
        for (com.google.gson.JsonElement e : apiGet("api/course/courses", tok).getAsJsonObject().getAsJsonArray("themes")) themes.add(bean(e, Theme.class));
        run(MasterCourseDetailActiviy.class, new Intent().putExtra(Keys.IntentKeys.courseId, "1"));
        run(MasterCourseListActivity.class, new Intent().putExtra(Keys.IntentKeys.keyTheme, themes.get(0)));
        run(MyCollectionActivity.class, new Intent());
        run(MyCoursesActivity.class, new Intent());
        run(RecommendCourseDetailActivity.class, new Intent().putExtra(IntentKeys.Extra.COURSE_ID, 1));
        run(RecordingActivity.class, new Intent().putExtra(Keys.IntentKeys.course, mc).putExtra(Keys.IntentKeys.lesson, mc.lessons.get(0)).putExtra(Keys.IntentKeys.keyUrl, "http://127.0.0.1/x"));
        run(SearchActivity.class, new Intent());
        run(SearchResultActivity.class, new Intent().putExtra(Keys.IntentKeys.courseListType, 0).putExtra(Keys.IntentKeys.keyString, "吉他"));
        CourseDetail cd = bean(apiGet("v2/course/1", tok).getAsJsonObject().get("course"), CourseDetail.class);
        run(StudentsActivity.class, new Intent().putExtra(IntentKeys.Extra.courseId, 1).putExtra(IntentKeys.Extra.status, "graduated").putExtra(IntentKeys.Extra.courseDetail, cd));
        Lesson l = bean(apiGet("v1/lesson/101", tok).getAsJsonObject().get("lesson"), Lesson.class);
        run(WebViewActivity.class, new Intent().putExtra(IntentKeys.Extra.url, "http://127.0.0.1/x").putExtra(IntentKeys.Extra.lesson, l).putExtra(IntentKeys.Extra.courseDetail, cd));
        }
        if (which.isEmpty() || which.contains("w")) {
        Works w = bean(apiGet("api/music/work/4", tok).getAsJsonObject().get("work"), Works.class);
        run(AchievementActivity.class, new Intent().putExtra(Keys.IntentKeys.keyWorks, w));
        run(MatchActivity.class, new Intent());
        Match m = bean(apiGet("api/music/competition?id=1", tok), Match.class);
        run(MatchDetailActivity.class, new Intent().putExtra(Keys.IntentKeys.object0, m));
        run(MyWorksActivity.class, new Intent());
        run(PracticeActivity.class, new Intent());
        PracticeMusic pm = bean(apiGet("api/music/practice-songs", tok).getAsJsonObject().getAsJsonArray("practice_songs").get(0), PracticeMusic.class);
        RecordInfo ri = new RecordInfo(); ri.setRecordSource(0); run(RecordActivity.class, new Intent().putExtra(Keys.IntentKeys.keyPracticeMusic, pm).putExtra(Keys.IntentKeys.object1, ri));
        run(PreviewActivity.class, new Intent().putExtra(Keys.IntentKeys.PRACTICE_MUSIC, pm).putExtra(Keys.IntentKeys.object1, ri));
        run(WorkCommentActivity.class, new Intent().putExtra(Keys.IntentKeys.keyWorks, w));
        run(WorkDetailActivity.class, new Intent().putExtra(Keys.IntentKeys.keyWorks, w));
        run(WorkUploadActivity.class, new Intent().putExtra(Keys.IntentKeys.music, pm).putExtra(Keys.IntentKeys.work, "/sdcard/x.aac").putExtra(Keys.IntentKeys.object1, ri));
        }
    }
}
