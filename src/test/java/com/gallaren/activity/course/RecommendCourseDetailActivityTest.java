/*
 * Tests the course introduction screen, which takes an int course id. open waits until the
 * lessons, course detail, reviews and recommendations have all arrived, reading the activity's
 * fields directly. A lesson tap depends on the user: user 1, enrolled in course 1, goes to
 * CurrentCourseDetailActivity, while user 2 gets the lesson's web page. The enrol bar routes a
 * paid course to payment, joins free course 3 at once, and asks a logged-out user to log in first.
 */
package com.gallaren.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.activity.payment.PaymentPreviewActivity;
import com.gallaren.common.util.IntentKeys;
import com.gallaren.common.widgets.ConfirmDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The course introduction a course list opens: course, lessons, reviews, recommendations, enrolment. */
public class RecommendCourseDetailActivityTest extends CourseWorksTestCase {

    private static RecommendCourseDetailActivity open(int courseId) throws Exception {
        final RecommendCourseDetailActivity a = start(RecommendCourseDetailActivity.class,
                new Intent().putExtra(IntentKeys.Extra.COURSE_ID, courseId));
        waitFor(() -> lessons(a).getAdapter().getCount() == 3 && a.courseDetail != null && a.reviews.size() > 0
                && a.recommendCourses != null);
        return a;
    }

    private static ListView lessons(RecommendCourseDetailActivity a) {
        return (ListView) a.findViewById(R.id.lessons_listview);
    }

    private static String text(RecommendCourseDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCourseItsLessonsReviewsAndOtherCourses() throws Exception {
        login(2);
        RecommendCourseDetailActivity a = open(1);
        assertEquals("吉他弹唱进阶", text(a, R.id.song_name));
        // For an unenrolled user the enrol bar shows the buy text with the price 99, spaced around
        // the currency sign.
        assertEquals("立即购买 ￥ 99", text(a, R.id.enroll_price));
        assertTrue(rowText(lessons(a), 1).contains("扫弦节奏"));
        assertEquals(2, a.reviews.size());
        assertEquals(3, a.recommendCourses.size());
    }

    @Test
    public void anEnrolledUserTappingALessonOpensTheirCourseWithItsLessonsInOrder() throws Exception {
        login(1);
        RecommendCourseDetailActivity a = open(1);
        // An enrolled user sees the purchased label instead of a price.
        assertEquals("已购买", text(a, R.id.enroll_price));

        clickRow(lessons(a), 1);

        Intent next = nextStarted();
        assertEquals(CurrentCourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra(IntentKeys.Extra.COURSE_ID, 0));
        // The current-course screen receives the course id as an int and LESSONS_LOCKED set to
        // true.
        assertTrue(next.getBooleanExtra(IntentKeys.Extra.LESSONS_LOCKED, false));
    }

    @Test
    public void aVisitorTappingALessonOpensItsPageWithTheirToken() throws Exception {
        login(2);
        RecommendCourseDetailActivity a = open(1);

        clickRow(lessons(a), 0);

        waitFor(() -> nextStartedPeek() != null);
        Intent next = nextStarted();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The web page URL is lesson 101's page with user 2's token and agent=android appended.
        assertEquals("https://api.students.example/lesson/101.html?lesson=101&token=a-token-2&agent=android",
                next.getStringExtra(IntentKeys.Extra.URL));
    }

    @Test
    public void buyingAPaidCourseOpensThePaymentPreviewAndNothingIsPaid() throws Exception {
        login(2);
        RecommendCourseDetailActivity a = open(1);

        a.findViewById(R.id.enroll_layout).performClick();

        assertEquals(PaymentPreviewActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Tapping buy only opens the preview; no enrollment for user 2 in course 1 is stored.
        assertNull(enrollment(2, 1));
    }

    @Test
    public void aFreeCourseIsJoinedAtOnceWithoutPayment() throws Exception {
        login(2);
        // Course 3 is opened directly rather than through open, and only its course detail is
        // awaited before the label is read.
        final RecommendCourseDetailActivity a = start(RecommendCourseDetailActivity.class,
                new Intent().putExtra(IntentKeys.Extra.COURSE_ID, 3));
        waitFor(() -> a.courseDetail != null);
        assertEquals(a.getString(R.string.learn_immediately), text(a, R.id.enroll_price));

        a.findViewById(R.id.enroll_layout).performClick();

        waitFor(() -> enrollment(2, 3) != null);
        // Joining the free course stores an enrollment flagged as paid and starts no further
        // screen.
        assertTrue(enrollment(2, 3).get("isPaid").getAsBoolean());
        assertNull(nextStarted());
    }

    @Test
    public void aLoggedOutUserIsAskedToLogInBeforeBuying() throws Exception {
        // No login call is made here, so the user is logged out when tapping the enrol bar.
        RecommendCourseDetailActivity a = open(1);

        a.findViewById(R.id.enroll_layout).performClick();

        // The login prompt is a ConfirmDialog, and nothing is started until the user answers it.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertNull(nextStarted());
    }
}
