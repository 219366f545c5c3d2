/*
 * Drives HomeFragment inside a FragmentHost against the StubServer data and checks what the tab
 * shows and which screen each tap starts. showHome builds the fragment and its host and waits
 * until both the subject title and the course cards are filled, so every test begins on a loaded
 * tab. clicked taps a view and takes the next activity the host started. Expectations come from
 * the stub's tables where possible, such as the basic course count and the theme count, and the
 * fixed titles and ids match the stub's rows. The last two tests change the server after loading,
 * by editing a row or stopping the server, and then pull the scroll view down.
 */
package com.gallaren.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.activity.ShellTestCase;
import com.gallaren.activity.WebviewActivity;
import com.gallaren.activity.course.AllCourseActivity;
import com.gallaren.activity.course.BasicCourseDetailActivity;
import com.gallaren.activity.course.MasterCourseListActivity;
import com.gallaren.activity.course.SearchActivity;
import com.gallaren.activity.subject.SubjectDetailActivity;
import com.gallaren.activity.works.MatchActivity;
import com.gallaren.common.util.Keys;
import com.gallaren.model.bean.Subject;
import com.gallaren.model.bean.Theme;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The home tab: banners, basic courses, themes and the recommended subject from the server, each
 * opening its screen; a pull reloads them.
 */
public class HomeFragmentTest extends ShellTestCase {

    /**
     * Set by showHome and read by every helper, so each test calls showHome before anything else.
     */
    private FragmentHost host;
    private HomeFragment home;

    private void showHome() throws Exception {
        home = new HomeFragment();
        host = FragmentHost.show(home);
        // Waiting on the title and the course cards together keeps a test from asserting on one
        // part while the other is still empty.
        waitFor(() -> subjectTitle().length() > 0 && courses().getChildCount() > 0);
    }

    /** the recommended subject's title (the course cards reuse its view ids) */
    private String subjectTitle() {
        return home.itemTitle.getText().toString();
    }

    private LinearLayout courses() {
        return (LinearLayout) host.findViewById(R.id.comprehensive_courses);
    }

    private LinearLayout themes() {
        return (LinearLayout) host.findViewById(R.id.star_courses);
    }

    /**
     * Counts only a_courses rows whose type is basic_course, because those are the rows the course
     * list shows; with three rows of which two are basic, the list must hold 2 cards.
     */
    private static int basicCourseCount() {
        int n = 0;
        for (JsonObject c : StubServer.data().table("a_courses")) {
            if ("basic_course".equals(c.get("type").getAsString())) {
                n++;
            }
        }
        return n;
    }

    /**
     * getNextStartedActivity takes the oldest unread start from a queue and gives null when there
     * is none, so a click that starts nothing fails on the following getComponent.
     */
    private Intent clicked(View v) {
        v.performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void showsTheServersBannersCoursesThemesAndSubject() throws Exception {
        showHome();

        // The dot row has one child per home banner, so there are two here, while the pager holds
        // four pages once the loop padding is added.
        assertEquals(2, ((LinearLayout) host.findViewById(R.id.ll_dots)).getChildCount());
        assertEquals(basicCourseCount(), courses().getChildCount());
        assertEquals("尤克里里入门", ((TextView) courses().getChildAt(0).findViewById(R.id.item_title)).getText().toString());
        assertEquals(StubServer.data().table("a_themes").size(), themes().getChildCount());
        assertEquals("吉他", ((TextView) themes().getChildAt(0).findViewById(R.id.course_type)).getText().toString());
        assertEquals("如何选择第一把吉他", subjectTitle());
    }

    @Test
    public void cardsAndButtonsOpenTheirScreens() throws Exception {
        showHome();

        // The first card is the stub's course 3, and its id travels as a string extra.
        Intent course = clicked(courses().getChildAt(0));
        assertEquals(BasicCourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("3", course.getStringExtra(Keys.IntentKeys.courseId));

        // The second theme card carries the whole Theme as a Parcelable, not just an id.
        Intent theme = clicked(themes().getChildAt(1));
        assertEquals(MasterCourseListActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals("唱歌专题", ((Theme) theme.getParcelableExtra(Keys.IntentKeys.keyTheme)).getTitle());

        Intent subject = clicked(home.itemImage);
        assertEquals(SubjectDetailActivity.class.getName(), subject.getComponent().getClassName());
        assertEquals("1", ((Subject) subject.getParcelableExtra(Keys.IntentKeys.subject)).getId());

        assertEquals(AllCourseActivity.class.getName(), clicked(host.findViewById(R.id.allcourse)).getComponent().getClassName());
        // The see-all entry sends position 2, and the default of 0 makes a missing extra fail.
        assertEquals(2, clicked(host.findViewById(R.id.star_see_all)).getIntExtra(Keys.IntentKeys.position, 0));
        assertEquals(SearchActivity.class.getName(), clicked(host.findViewById(R.id.rightButton)).getComponent().getClassName());
        assertEquals(MatchActivity.class.getName(), clicked(host.findViewById(R.id.match)).getComponent().getClassName());
    }

    @Test
    public void aBannerWithAnAddressOpensItsWebPage() throws Exception {
        showHome();

        // pages: [last, first, second, first]; page 2 is the second home banner
        host.findViewById(R.id.vp_ads).findViewWithTag(2).performClick();

        // Read from the application's shadow rather than the host's, so the start is seen
        // whichever context the banner page uses.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://api.students.example/activity/2.html", web.getStringExtra(Keys.IntentKeys.keyUrl));
        assertEquals("新学期活动", web.getStringExtra(Keys.IntentKeys.webviewTitle));
    }

    @Test
    public void pullingDownReloadsFromTheServer() throws Exception {
        showHome();
        // Renames subject 1 on the server after the first load, so the new title can only come
        // from a reload.
        StubServer.data().find("a_subjects", "id", "1").addProperty("title", "选琴指南");
        PullToRefreshScrollView refresh = (PullToRefreshScrollView) host.findViewById(R.id.refresh_scrollview);

        // Drags from 5% to 95% of the view's height in ten moves, which the scroll view takes as a
        // pull-down.
        Gestures.pull(refresh, true);

        // Also waits for the refresh to end, so the test checks that the pull indicator is cleared
        // and not only that the data arrived.
        waitFor(() -> subjectTitle().equals("选琴指南") && !refresh.isRefreshing());
    }

    @Test
    public void aServerFailureEndsThePull() throws Exception {
        showHome();
        // Stopped after the first load, so the content is already shown and only the pull's
        // request fails.
        StubServer.stop();
        PullToRefreshScrollView refresh = (PullToRefreshScrollView) host.findViewById(R.id.refresh_scrollview);

        Gestures.pull(refresh, true);

        waitFor(() -> !refresh.isRefreshing());
        // The title loaded before the failure stays: a failed reload does not clear what is shown.
        assertEquals("如何选择第一把吉他", subjectTitle());
        assertFalse(refresh.isRefreshing());
    }
}
