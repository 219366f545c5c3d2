/*
 * Exercises the star-course detail screen: each test logs a user in, opens course 1 through open,
 * then taps a lesson row or a recommended course and checks the next started intent, the latest
 * dialog or toast, or the stored enrollment. User 2 stands for a student who has not paid course 1
 * and user 1 for one who has. That decides whether row 1 leads to payment and row 2 to the
 * recorder. Row 0 is a free lesson whose label moves from download to play once its file is
 * fetched.
 */
package com.gallaren.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gallaren.R;
import com.gallaren.activity.payment.PaymentPreviewActivity;
import com.gallaren.common.util.Keys;

import org.junit.Test;
import org.videolan.vlc.gui.video.MasterVideoPlayerActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A star course: its lessons, the lock on paid lessons, downloads and recording lessons. */
public class MasterCourseDetailActiviyTest extends CourseWorksTestCase {

    /**
     * Builds the intent with newIntent, passing the course id as a string and "home" as the last
     * argument. It then blocks until both the lesson list and the recommended-course strip have
     * children, so tests that read either part do not race their loading.
     */
    private static MasterCourseDetailActiviy open(int courseId) throws Exception {
        final MasterCourseDetailActiviy a = start(MasterCourseDetailActiviy.class,
                MasterCourseDetailActiviy.newIntent(org.robolectric.RuntimeEnvironment.getApplication(), String.valueOf(courseId), "home"));
        // lessons(a) is looked up again on every poll because the adapter may not be set yet when
        // the wait starts.
        waitFor(() -> lessons(a).getAdapter() != null && lessons(a).getAdapter().getCount() > 0
                && ((LinearLayout) a.findViewById(R.id.recommed_courseList)).getChildCount() > 0);
        return a;
    }

    private static ListView lessons(MasterCourseDetailActiviy a) {
        return (ListView) a.findViewById(R.id.ls_course_list);
    }

    @Test
    public void showsTheCourseItsLessonsAndOtherCourses() throws Exception {
        login(2);
        MasterCourseDetailActiviy a = open(1);
        assertEquals("吉他弹唱进阶", ((TextView) a.findViewById(R.id.tv_course_title)).getText().toString());
        // Course 1 has three lessons, and nothing is downloaded yet, so the first row carries the
        // download label.
        assertEquals(3, lessons(a).getAdapter().getCount());
        assertTrue(rowText(lessons(a), 0).contains("点击下载"));
        // Three recommended courses are inflated as direct children of the LinearLayout, not
        // through an adapter.
        assertEquals(3, ((LinearLayout) a.findViewById(R.id.recommed_courseList)).getChildCount());

        ((LinearLayout) a.findViewById(R.id.recommed_courseList)).getChildAt(0).performClick();
        // A recommendation reopens this same detail screen for course 2, with the id passed as a
        // string extra.
        Intent next = nextStarted();
        assertEquals(MasterCourseDetailActiviy.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra(Keys.IntentKeys.courseId));
    }

    @Test
    public void aPaidLessonOfAnUnpaidCourseOpensThePaymentPreviewInsteadOfDownloading() throws Exception {
        login(2);
        MasterCourseDetailActiviy a = open(1);
        // Clearing the dialog record means the null check below only sees dialogs raised by the
        // row click, not any raised while loading.
        ShadowDialog.reset();

        clickRow(lessons(a), 1);

        Intent next = nextStarted();
        assertEquals(PaymentPreviewActivity.class.getName(), next.getComponent().getClassName());
        // The payment preview receives the lesson's title under keyString.
        assertEquals("扫弦节奏", next.getStringExtra(Keys.IntentKeys.keyString));
        assertNull(ShadowDialog.getLatestDialog());
        // Opening the preview creates no enrollment for user 2 in course 1.
        assertNull(enrollment(2, 1));
    }

    @Test
    public void aFreeLessonOffersItsDownload() throws Exception {
        login(2);
        MasterCourseDetailActiviy a = open(1);

        clickRow(lessons(a), 0);

        // A free lesson raises a MaterialDialog whose content starts with the resource-size
        // warning, and it starts no screen.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof MaterialDialog && d.isShowing());
        assertTrue(((MaterialDialog) d).getContentView().getText().toString().startsWith("高清课程资源包较大"));
        assertNull(nextStarted());
    }

    @Test
    public void aFreeLessonDownloadsAndThenPlays() throws Exception {
        login(2);
        final MasterCourseDetailActiviy a = open(1);
        clickRow(lessons(a), 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // After the dialog's positive action the download runs in the background; the row
        // switching to the play label marks it as finished.
        waitFor(() -> rowText(lessons(a), 0).contains("点击播放"));

        clickRow(lessons(a), 0);

        // Starting the player can happen later than the click, so the test peeks until an intent
        // is queued, then takes it.
        waitFor(() -> nextStartedPeek() != null);
        Intent next = nextStarted();
        assertEquals(MasterVideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        // The player receives the downloaded file as the intent's data, named after lesson 101.
        assertTrue(next.getData().getPath().endsWith("/a-lesson-101.mp4"));
    }

    @Test
    public void aFreeLessonIsNotDownloadedWhenTheStorageIsFull() throws Exception {
        login(2);
        MasterCourseDetailActiviy a = open(1);
        // freeSpace(10) leaves too little room for the package, so the click must stop before
        // offering the download.
        freeSpace(10);
        ShadowDialog.reset();

        clickRow(lessons(a), 0);

        // The storage-limit toast is shown, and no download dialog appears.
        assertEquals(a.getString(R.string.sdcard_limit), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRecordingLessonOfAPaidCourseOpensTheRecorderWithTheLessonPage() throws Exception {
        // User 1 has paid course 1, so row 2, a recording lesson, opens instead of being locked.
        login(1);
        MasterCourseDetailActiviy a = open(1);

        clickRow(lessons(a), 2);

        waitFor(() -> nextStartedPeek() != null);
        Intent next = nextStarted();
        assertEquals(RecordingActivity.class.getName(), next.getComponent().getClassName());
        // The recorder gets lesson 103's page URL with user 1's token and agent=android appended,
        // the same shape RecordingActivityTest builds by hand.
        assertEquals("https://api.students.example/lesson/103.html?lesson=103&token=a-token-1&agent=android",
                next.getStringExtra(Keys.IntentKeys.keyUrl));
    }
}
