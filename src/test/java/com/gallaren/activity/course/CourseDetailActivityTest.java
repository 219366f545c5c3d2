/*
 * Opens the tabbed course page for course 1 as different users. The tests check the pay area, that
 * subscribing only opens the payment preview, and that the bookmark button writes to and deletes
 * from the server's a_bookmarks table. open blocks until the activity's course and teacher fields
 * are both set, so the assertions read loaded data. bookmarked scans the stub server's table
 * directly, so server state is checked apart from the screen's label.
 */
package com.gallaren.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gallaren.R;
import com.gallaren.activity.payment.PaymentPreviewActivity;
import com.gallaren.common.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The tabbed course page: price or study button, bookmark, subscription. */
public class CourseDetailActivityTest extends CourseWorksTestCase {

    private static CourseDetailActivity open(int courseId) throws Exception {
        final CourseDetailActivity a = start(CourseDetailActivity.class,
                new Intent().putExtra(Constants.ExtraKeys.COURSE_ID, courseId));
        // Both fields must be set; the texts checked afterwards come from the loaded course, not
        // from layout defaults.
        waitFor(() -> a.course != null && a.teacher != null);
        return a;
    }

    private static String text(CourseDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A linear scan of the stub server's rows that is true at the first row matching both user and
     * course.
     */
    private static boolean bookmarked(int userId, int courseId) {
        for (com.google.gson.JsonObject b : StubServer.data().table("a_bookmarks")) {
            if (b.get("user_id").getAsInt() == userId && b.get("course_id").getAsInt() == courseId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anUnpaidCourseShowsItsPriceAndSubscribingOpensThePaymentPreview() throws Exception {
        // User 2 has not paid for course 1, unlike user 1 in the next test. The price shows, the
        // study button is hidden and the share button reads as subscribe.
        login(2);
        CourseDetailActivity a = open(1);
        assertEquals("吉他弹唱进阶", text(a, R.id.course_title));
        assertEquals("990", text(a, R.id.price_nb));
        assertEquals(View.GONE, a.findViewById(R.id.click_study).getVisibility());
        assertEquals("立即订阅", text(a, R.id.share_button));

        a.findViewById(R.id.share_button).performClick();

        // Subscribing only starts the payment preview, with the course title as DATA. No enrolment
        // row appears on the server.
        Intent next = nextStarted();
        assertEquals(PaymentPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("吉他弹唱进阶", next.getStringExtra(Constants.ExtraKeys.DATA));
        assertNull(enrollment(2, 1));
    }

    @Test
    public void aPaidCourseOffersStudyingAndSharing() throws Exception {
        // For user 1 the course is paid, so the unpaid layout hides and the same button becomes
        // sharing.
        login(1);
        CourseDetailActivity a = open(1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.click_study).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.unpaid_layout).getVisibility());
        assertEquals("分享", text(a, R.id.share_button));
    }

    @Test
    public void theBookmarkButtonAddsAndRemovesTheBookmarkOnTheServer() throws Exception {
        login(2);
        final CourseDetailActivity a = open(1);
        final Button bookmark = (Button) a.findViewById(R.id.bookmark_button);
        assertEquals("收藏", bookmark.getText().toString());

        // Each click toggles the bookmark. The label changes only after the server answers, hence
        // waitFor before the server table is read.
        bookmark.performClick();
        waitFor(() -> "已收藏".equals(bookmark.getText().toString()));
        assertTrue(bookmarked(2, 1));

        bookmark.performClick();
        waitFor(() -> "收藏".equals(bookmark.getText().toString()));
        assertTrue(!bookmarked(2, 1));
    }

    @Test
    public void aLoggedOutUserIsAskedToLogInBeforeBookmarking() throws Exception {
        // No login this time.
        CourseDetailActivity a = open(1);

        a.findViewById(R.id.bookmark_button).performClick();

        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("您尚未登录,是否去登录?", d.getContentView().getText().toString());
        // size() - 1 == 0 means the table still holds exactly the one bookmark it starts with. The
        // dialog only asks, and no request adds a row.
        assertEquals(0, StubServer.data().table("a_bookmarks").size() - 1);
    }
}
