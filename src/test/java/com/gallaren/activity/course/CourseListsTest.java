/*
 * Each test opens one list screen fed by the stub server and follows a tap to the screen it
 * starts, starting captured intents by hand to check the next screen. theme reads the public
 * course catalogue and turns the matching theme into a Theme bean. layOut gives a RecyclerView a
 * phone-sized frame so its rows exist. Failures are made by removing a row from the server data or
 * stopping the server, and recovery by restarting it on the same port before a reload.
 */
package com.gallaren.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.activity.fragment.CourseListFragment;
import com.gallaren.common.util.ActivityLauncher;
import com.gallaren.common.util.IntentKeys;
import com.gallaren.common.util.Keys;
import com.gallaren.model.bean.Theme;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubserver.StubServer;

/** The course lists: a theme's courses, star courses, the user's courses, a tag's courses, bookmarks. */
public class CourseListsTest extends CourseWorksTestCase {

    /**
     * Called without a token. An unknown id throws AssertionError instead of returning null, so a
     * wrong fixture fails at once.
     */
    private static Theme theme(int id) throws Exception {
        for (com.google.gson.JsonElement e : apiGet("api/course/courses", null).getAsJsonObject().getAsJsonArray("themes")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return bean(e, Theme.class);
            }
        }
        throw new AssertionError("no theme " + id);
    }

    /**
     * Same frame as row() but without picking a row. A RecyclerView binds no item views until it
     * is measured and laid out.
     */
    private static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    @Test
    public void aThemesCourseListOpensEachCourseByItsKind() throws Exception {
        final CourseListActivity a = start(CourseListActivity.class, new Intent().putExtra(Keys.IntentKeys.keyTheme, theme(1)));
        final AbsListView grid = ((PullToRefreshGridView) a.findViewById(R.id.course_gridview)).getRefreshableView();
        // The adapter can still be null before the first load, so it is checked before its count.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertTrue(rowText(grid, 0).contains("吉他弹唱进阶"));

        // The course's kind picks the screen: row 0 opens MasterCourseDetailActiviy, row 1 opens
        // BasicCourseDetailActivity.
        clickRow(grid, 0);
        assertEquals(MasterCourseDetailActiviy.class.getName(), nextStarted().getComponent().getClassName());
        clickRow(grid, 1);
        Intent basic = nextStarted();
        assertEquals(BasicCourseDetailActivity.class.getName(), basic.getComponent().getClassName());
        // Here the course id travels as the string "3", not as an int.
        assertEquals("3", basic.getStringExtra(Keys.IntentKeys.courseId));
    }

    @Test
    public void theStarCourseThemesOpenTheirCourseLists() throws Exception {
        ArrayList<Theme> themes = new ArrayList<>();
        themes.add(theme(1));
        themes.add(theme(2));
        // This screen takes the whole list of themes as a parcelable ArrayList under the same
        // keyTheme key.
        AllStarCourseActivity a = start(AllStarCourseActivity.class,
                new Intent().putParcelableArrayListExtra(Keys.IntentKeys.keyTheme, themes));
        RecyclerView list = ((PullToRefreshRecyclerView) a.findViewById(R.id.course_recycleview)).getRefreshableView();
        layOut(list);
        // There is no wait: the two themes come from the intent, so the adapter is full as soon as
        // the screen starts.
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(allText(row).contains("唱歌专题"));

        row.performClick();

        Intent next = nextStarted();
        assertEquals(MasterCourseListActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records the started intent, so the next screen is started from it to
        // follow the flow.
        final MasterCourseListActivity m = start(MasterCourseListActivity.class, next);
        final AbsListView grid = (AbsListView) m.findViewById(R.id.course_gridview);
        // The theme's courses load from the server; the singing theme has one.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("唱歌专题", ((TextView) m.findViewById(R.id.theme_title)).getText().toString());
        assertTrue(rowText(grid, 0).contains("流行演唱技巧"));
        clickRow(grid, 0);
        assertEquals("2", nextStarted().getStringExtra(Keys.IntentKeys.courseId));
    }

    @Test
    public void aThemeTheServerDoesNotKnowShowsTheNoConnectionView() throws Exception {
        // Theme 3 is read before its row is removed, so the screen holds a theme the server no
        // longer knows.
        Theme gone = theme(3);
        StubServer.data().remove("a_themes", StubServer.data().find("a_themes", "id", 3));
        final MasterCourseListActivity m = start(MasterCourseListActivity.class, new Intent().putExtra(Keys.IntentKeys.keyTheme, gone));
        waitFor(() -> m.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, m.findViewById(R.id.course_scrollview).getVisibility());
    }

    @Test
    public void theUsersFinishedCoursesAreListedUnderTheirTitle() throws Exception {
        login(1);
        // ActivityLauncher needs a context to start from. A bare activity serves, and its shadow
        // records the intent, which is then started for real.
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ActivityLauncher.openEnrolledCourseList(caller, "1", CourseListFragment.FILTER_FINISHED);
        final EnrolledCourseListActivity a = start(EnrolledCourseListActivity.class,
                org.robolectric.Shadows.shadowOf(caller).getNextStartedActivity());
        final AbsListView grid = ((PullToRefreshGridView) a.findViewById(R.id.course_gridview)).getRefreshableView();
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        // The title comes from the filter passed, FILTER_FINISHED mapping to R.string.finished.
        assertEquals(a.getString(R.string.finished), a.getTitleView().getText().toString());
        assertTrue(rowText(grid, 0).contains("尤克里里入门"));
    }

    @Test
    public void aCouponsTagListsTheCoursesItFitsAndOpensOne() throws Exception {
        final BannerCourseListActivity a = start(BannerCourseListActivity.class, new Intent()
                .putExtra(IntentKeys.Extra.TAG, "吉他").putExtra(IntentKeys.Extra.LIST_TITLE, "适用课程"));
        final ListView list = ((PullToRefreshListView) a.findViewById(R.id.bannerCoursesList)).getRefreshableView();
        // The count must pass 2 before row 1 is read; here the row holds the guitar course.
        waitFor(() -> list.getAdapter().getCount() > 2);
        assertTrue(rowText(list, 1).contains("吉他弹唱进阶"));

        clickRow(list, 1);

        Intent next = nextStarted();
        assertEquals(RecommendCourseDetailActivity.class.getName(), next.getComponent().getClassName());
        // This list sends the course id as the int 1 under IntentKeys.Extra.COURSE_ID.
        assertEquals(1, next.getIntExtra(IntentKeys.Extra.COURSE_ID, 0));
    }

    @Test
    public void aTagListWithoutConnectionOffersAReloadThatBringsTheListBack() throws Exception {
        // The port is kept so the server comes back where the app's base URL points.
        int port = StubServer.port();
        StubServer.stop();
        final BannerCourseListActivity a = start(BannerCourseListActivity.class, new Intent()
                .putExtra(IntentKeys.Extra.TAG, "吉他").putExtra(IntentKeys.Extra.LIST_TITLE, "适用课程"));
        waitFor(() -> a.findViewById(R.id.no_connection_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.bannerCoursesList).getVisibility());

        // The server must be up before the tap, else the reload would fail again and the error
        // view would stay.
        StubServer.start(port);
        ((Button) a.findViewById(R.id.reload_button)).performClick();

        final ListView list = ((PullToRefreshListView) a.findViewById(R.id.bannerCoursesList)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() > 2);
        assertEquals(View.GONE, a.findViewById(R.id.no_connection_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bannerCoursesList).getVisibility());
    }

    @Test
    public void theGraduatesCommentsAreListedWithTheirCount() throws Exception {
        // The review rate goes in as the string "4.8".
        final AllStudentsCommentsActivity a = start(AllStudentsCommentsActivity.class, new Intent()
                .putExtra(IntentKeys.Extra.COURSE_ID, 1).putExtra(IntentKeys.Extra.REVIEW_RATE, "4.8"));
        final ListView list = ((PullToRefreshListView) a.findViewById(R.id.refreshableListView)).getRefreshableView();
        // The test waits on the activity's reviews field, which holds both loaded reviews.
        waitFor(() -> a.reviews.size() == 2);
        assertEquals(View.VISIBLE, a.headerView.getVisibility());
        // The header shows the count of reviews, 2 here.
        assertTrue(allText(a.headerView).contains("2"));
        // The text is found either among the list's drawn children or by drawing row 2 through the
        // adapter.
        assertTrue(allText(list).contains("老师讲得很细，和弦转换终于顺了。") || rowText(list, 2).contains("老师讲得很细"));
    }

    @Test
    public void theBookmarksAreListedAndALongPressRemovesOne() throws Exception {
        // User 1 starts with one bookmark, the only row in a_bookmarks.
        login(1);
        final MyCollectionActivity a = start(MyCollectionActivity.class, new Intent());
        waitFor(() -> a.courses.size() == 1);
        RecyclerView list = ((PullToRefreshRecyclerView) a.findViewById(R.id.bookmark_list)).getRefreshableView();
        layOut(list);
        assertTrue(allText(list).contains("流行演唱技巧"));

        // The activity's removeBookmark is called for position 0. The table reaching size 0 proves
        // the server row is deleted, and the empty view then shows.
        a.removeBookmark(0);
        waitFor(() -> a.courses.isEmpty());
        assertEquals(0, StubServer.data().table("a_bookmarks").size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_data_view).getVisibility());
    }

    @Test
    public void theBookmarksOfALoggedOutUserShowTheErrorView() throws Exception {
        // Logged out, the load fails and the list stays empty behind no_data_view.
        final MyCollectionActivity a = start(MyCollectionActivity.class, new Intent());
        waitFor(() -> a.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        assertTrue(a.courses.isEmpty());
    }
}
