/*
 * Tests AllCourseActivity against course data read through apiGet, so the expected row counts come
 * from the same response the screen loads instead of fixed numbers. The first tab shows two extra
 * rows plus its basic courses and themes, and the dropdown on the title narrows that list.
 */
package com.gallaren.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.util.Keys;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

/** All courses by instrument tab, with the category dropdown (all / basic / star courses). */
public class AllCourseActivityTest extends CourseWorksTestCase {

    private static ListView list(AllCourseActivity a) {
        // The layout holds a PullToRefreshListView. The rows live in the ListView returned by
        // getRefreshableView.
        return ((PullToRefreshListView) a.findViewById(R.id.allcourse_recycleview)).getRefreshableView();
    }

    @Test
    public void theFirstTabListsItsCoursesAndThemesAndTheDropdownNarrowsThemToStarCourses() throws Exception {
        // The counts for the first tab are read from the cat=3 response before the activity
        // starts.
        JsonObject vocal = apiGet("api/course/courses?cat=3", null).getAsJsonObject();
        final int basic = vocal.getAsJsonArray("basic_courses").size();
        final int themes = vocal.getAsJsonArray("themes").size();
        final AllCourseActivity a = start(AllCourseActivity.class, new Intent().putExtra(Keys.IntentKeys.position, 0));
        assertEquals("全部课程", a.getTitleView().getText().toString());
        // The adapter is set asynchronously, so the wait checks it for null first. The expected
        // count is 2 + basic + themes: for example, 3 basic courses and 4 themes give 9 rows.
        waitFor(() -> list(a).getAdapter() != null && list(a).getAdapter().getCount() == 2 + basic + themes);

        a.getTitleView().performClick();
        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView menu = (ListView) popup.getContentView().findViewById(R.id.course_menu);
        // Menu row 2 selects star courses, which drops the basic courses. The count becomes 2 +
        // themes, which is 6 rows in the same example.
        clickRow(menu, 2);

        assertEquals("明星课程", a.getTitleView().getText().toString());
        assertEquals(2 + themes, list(a).getAdapter().getCount());
    }

    @Test
    public void aBasicCourseRowOpensTheBasicCourse() throws Exception {
        final AllCourseActivity a = start(AllCourseActivity.class, new Intent().putExtra(Keys.IntentKeys.position, 0));
        waitFor(() -> list(a).getAdapter() != null && list(a).getAdapter().getCount() > 2);
        JsonObject first = apiGet("api/course/courses?cat=3", null).getAsJsonObject()
                .getAsJsonArray("basic_courses").get(0).getAsJsonObject();

        // Row 1 maps to the first entry of basic_courses, so that entry's id must arrive as
        // courseId.
        clickRow(list(a), 1);

        Intent next = nextStarted();
        assertEquals(BasicCourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(first.get("id").getAsString(), next.getStringExtra(Keys.IntentKeys.courseId));
    }
}
