/*
 * Opens the enrolled-course page with its title, id, student count and PREREQUISITE flag, then
 * waits for the lessons list to fill and taps lessons. With the flag true, lesson 0 opens a
 * WebViewActivity whose URL ends with the lesson, a token and the agent, while lesson 1 is refused
 * with a toast and starts nothing. With the flag false, lesson 2 opens the recorder. The
 * classmates bar leads to StudentsActivity, which is started from the captured intent and lists
 * students whose rows open a dialog.
 */
package com.gallaren.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.util.IntentKeys;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** An enrolled user's course: progress, lessons in order, classmates. */
public class CurrentCourseDetailActivityTest extends CourseWorksTestCase {

    /** as the course introduction opens it for an enrolled user */
    private static CurrentCourseDetailActivity open(int courseId, boolean locked) throws Exception {
        // The locked flag goes under PREREQUISITE; the student amount is passed as the string "1".
        final CurrentCourseDetailActivity a = start(CurrentCourseDetailActivity.class, new Intent()
                .putExtra(IntentKeys.Extra.PREREQUISITE, locked).putExtra(IntentKeys.Extra.COURSE_TITLE, "吉他弹唱进阶")
                .putExtra(IntentKeys.Extra.COURSE_ID, courseId).putExtra(IntentKeys.Extra.STUDENT_AMOUNT, "1"));
        // Lessons come from the server, so the page is returned only once at least one row exists.
        waitFor(() -> lessons(a).getAdapter().getCount() > 0);
        return a;
    }

    private static ListView lessons(CurrentCourseDetailActivity a) {
        return (ListView) a.findViewById(R.id.lessons_listview);
    }

    @Test
    public void showsTheProgressAndOpensTheLessonBeingLearnt() throws Exception {
        login(1);
        CurrentCourseDetailActivity a = open(1, true);
        // User 1's progress on course 1 in the server data shows as 30%.
        assertEquals("30%", ((TextView) a.findViewById(R.id.progress_value)).getText().toString());

        clickRow(lessons(a), 0);

        // The web screen is started after further main-looper work. Peeking waits without taking
        // it from the queue, then nextStarted takes it.
        waitFor(() -> nextStartedPeek() != null);
        Intent next = nextStarted();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The URL ends with lesson=101, token=a-token-1 and agent=android.
        assertTrue(next.getStringExtra(IntentKeys.Extra.URL).endsWith("?lesson=101&token=a-token-1&agent=android"));
    }

    @Test
    public void aLessonStaysLockedUntilThePreviousOneIsFinished() throws Exception {
        login(1);
        CurrentCourseDetailActivity a = open(1, true);

        // Row 1 is refused while the lesson before it is unfinished: a toast shows and no screen
        // is started.
        clickRow(lessons(a), 1);

        assertEquals(a.getString(R.string.please_finish_last_lesson), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void aRecordingLessonOpensTheRecorder() throws Exception {
        login(1);
        // Opened with PREREQUISITE false.
        CurrentCourseDetailActivity a = open(1, false);

        clickRow(lessons(a), 2);

        waitFor(() -> nextStartedPeek() != null);
        assertEquals(RecordingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theClassmatesBarListsTheCoursesStudents() throws Exception {
        login(1);
        // Course 2 this time.
        CurrentCourseDetailActivity a = open(2, true);
        a.findViewById(R.id.bottom_layout).performClick();
        Intent next = nextStarted();
        assertEquals(StudentsActivity.class.getName(), next.getComponent().getClassName());

        final StudentsActivity s = start(StudentsActivity.class, next);
        final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                s.findViewById(R.id.refreshableListView)).getRefreshableView();
        // The students' list counts four entries, with the two students at rows 1 and 2.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertTrue(rowText(list, 1).contains("小明"));
        assertTrue(rowText(list, 2).contains("小红"));

        clickRow(list, 2);
        // Tapping a student shows the activity's studentDialog instead of starting a screen.
        assertTrue(s.studentDialog.isShowing());
    }
}
