/*
 * Tests the enrolled course list. open logs the user in and starts EnrolledCourseListActivity with
 * the user id as a string under courseIdKey and the status filter under keyType. Cards sit in the
 * GridView inside PullToRefreshGridView and open MasterCourseDetailActiviy or
 * BasicCourseDetailActivity depending on the course. User 1 has course 1 ongoing at progress 30
 * and course 3 finished, which fits on one page.
 */
package com.gallaren.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.activity.ShellTestCase;
import com.gallaren.activity.course.BasicCourseDetailActivity;
import com.gallaren.activity.course.EnrolledCourseListActivity;
import com.gallaren.activity.course.MasterCourseDetailActiviy;
import com.gallaren.common.util.Keys;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * A user's course list (CourseListFragment in EnrolledCourseListActivity, opened from the
 * personnel tab): the server's courses of the chosen status with the user's progress, each opening
 * its course; an empty status says so, and pulling up past the last page says there is no more.
 */
public class CourseListFragmentTest extends ShellTestCase {

    private EnrolledCourseListActivity open(int user, String filter) {
        login(user);
        Intent intent = new Intent();
        // The user id is what goes under courseIdKey.
        intent.putExtra(Keys.IntentKeys.courseIdKey, String.valueOf(user));
        intent.putExtra(Keys.IntentKeys.keyType, filter);
        return start(EnrolledCourseListActivity.class, intent);
    }

    private static GridView grid(EnrolledCourseListActivity screen) {
        return ((PullToRefreshGridView) screen.findViewById(R.id.course_gridview)).getRefreshableView();
    }

    @Test
    public void listsTheUsersOngoingCoursesWithProgressAndOpensThem() throws Exception {
        final EnrolledCourseListActivity screen = open(1, CourseListFragment.FILTER_ONGOING);
        // The grid fills asynchronously; the first child appears once the server replies.
        waitFor(() -> grid(screen).getChildCount() > 0);

        View card = grid(screen).getChildAt(0);
        assertEquals("吉他弹唱进阶", ((TextView) card.findViewById(R.id.course_title)).getText().toString());
        // The card's progress bar holds the user's progress, 30, for course 1.
        assertEquals(30, ((ProgressBar) card.findViewById(R.id.learning_progress)).getProgress());
        HostedLists.clickRow(grid(screen), "吉他弹唱进阶");

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MasterCourseDetailActiviy.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra(Keys.IntentKeys.courseId));
    }

    @Test
    public void aFinishedBasicCourseOpensItsBasicDetail() throws Exception {
        final EnrolledCourseListActivity screen = open(1, CourseListFragment.FILTER_FINISHED);
        waitFor(() -> grid(screen).getChildCount() > 0);

        HostedLists.clickRow(grid(screen), "尤克里里入门");

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BasicCourseDetailActivity.class.getName(), next.getComponent().getClassName());
        // The basic-course detail receives course 3's id as a string.
        assertEquals("3", next.getStringExtra(Keys.IntentKeys.courseId));
    }

    @Test
    public void aStatusWithoutCoursesShowsTheNoCourseNote() throws Exception {
        // user 2 has finished no course
        final EnrolledCourseListActivity screen = open(2, CourseListFragment.FILTER_FINISHED);
        final View noData = screen.findViewById(R.id.no_data_view);

        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        // The empty view's hint uses the no-courses string.
        assertEquals(screen.getString(R.string.no_courses), ((TextView) noData.findViewById(R.id.hint_text)).getText().toString());
    }

    @Test
    public void pullingUpPastTheLastPageSaysThereIsNoMore() throws Exception {
        final EnrolledCourseListActivity screen = open(1, CourseListFragment.FILTER_ONGOING);
        waitFor(() -> grid(screen).getChildCount() > 0);
        // Resetting the toast record makes the wait below match only a toast raised by the pull.
        ShadowToast.reset();

        // Gestures.pull is called with false for the pull-up named in the test.
        Gestures.pull(screen.findViewById(R.id.course_gridview), false);

        waitFor(() -> screen.getString(R.string.no_more_data).equals(ShadowToast.getTextOfLatestToast()));
        // The adapter still holds one course, so nothing was appended.
        assertEquals(1, grid(screen).getAdapter().getCount());
    }
}
