/*
 * Downloads a lesson the way a user would and then checks the screen of lessons kept on the
 * device. downloadFirstLesson taps lesson 0 on the course page, confirms the dialog, and waits
 * until the row offers playing and CacheManager holds one record for the user.
 * DownloadedLessonActivity then lists that course with the lesson, and tapping it starts
 * MasterVideoPlayerActivity on the local mp4. With nothing downloaded the empty view shows.
 */
package com.gallaren.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gallaren.R;
import com.gallaren.common.manager.CacheManager;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.videolan.vlc.gui.video.MasterVideoPlayerActivity;

/** The lessons kept on the device, by course; a lesson plays from there. */
public class DownloadedLessonActivityTest extends CourseWorksTestCase {

    /** downloads the first lesson of course 1 from its course page */
    private static void downloadFirstLesson() throws Exception {
        // The course page is opened through its own newIntent with course "1" and the source
        // "home".
        final MasterCourseDetailActiviy c = start(MasterCourseDetailActiviy.class,
                MasterCourseDetailActiviy.newIntent(RuntimeEnvironment.getApplication(), "1", "home"));
        final ListView lessons = (ListView) c.findViewById(R.id.ls_course_list);
        // The adapter may be unset before the first load, so it is checked before waiting for
        // three lessons.
        waitFor(() -> lessons.getAdapter() != null && lessons.getAdapter().getCount() == 3);
        // Tapping the lesson opens a confirm dialog; its positive button starts the download.
        clickRow(lessons, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // waitFor lets the looper clock follow real time, so the download's delayed callbacks
        // arrive and the row's label turns to 点击播放.
        waitFor(() -> rowText(lessons, 0).contains("点击播放"));
        // the course page then keeps the lesson's record on the device
        waitFor(() -> new CacheManager().queryAllCourseLessonForOneUser(c).size() == 1);
    }

    /**
     * Rows are read from the RecyclerView inside the pull-to-refresh wrapper.
     */
    private static RecyclerView list(DownloadedLessonActivity a) {
        return ((PullToRefreshRecyclerView) a.findViewById(R.id.download_recycleview)).getRefreshableView();
    }

    @Test
    public void aDownloadedLessonIsListedUnderItsCourseAndPlaysFromTheDevice() throws Exception {
        login(2);
        downloadFirstLesson();

        final DownloadedLessonActivity a = start(DownloadedLessonActivity.class, new Intent());
        // One course with a downloaded lesson means one entry.
        waitFor(() -> list(a).getAdapter().getItemCount() == 1);
        View course = row(list(a), 0);
        assertTrue(allText(course).contains("吉他弹唱进阶"));
        // The click listener sits on an ancestor of the lesson's text, so the walk climbs parents
        // until one has a listener.
        TextView lesson = findText(course, "和弦转换");
        View row = lesson;
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();

        // Waits until the next queued screen is the video player, then checks its data URI.
        waitFor(() -> nextStartedPeek() != null
                && MasterVideoPlayerActivity.class.getName().equals(nextStartedPeek().getComponent().getClassName()));
        // The file path ends with the lesson's mp4 name, so the video plays from the device.
        assertTrue(nextStarted().getData().getPath().endsWith("/a-lesson-101.mp4"));
    }

    @Test
    public void withNothingDownloadedTheEmptyViewShows() throws Exception {
        login(2);
        final DownloadedLessonActivity a = start(DownloadedLessonActivity.class, new Intent());
        // User 2 has downloaded nothing in this test, so the empty view shows and the adapter
        // stays at 0.
        waitFor(() -> a.findViewById(R.id.no_download_course_view).getVisibility() == View.VISIBLE);
        assertEquals(0, list(a).getAdapter().getItemCount());
    }
}
