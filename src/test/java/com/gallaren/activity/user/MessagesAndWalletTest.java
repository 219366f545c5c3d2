/*
 * Tests notifications, news, notification settings, the wallet and finished courses against stub
 * data. laidOut gives a RecyclerView a fixed 480 by 3000 size so its rows exist, and isNew reads a
 * notification's unread flag from the stub. Each test waits for a list's asynchronous load by its
 * count, then clicks rows and checks the started activity and the stored flags. Some screens start
 * the next activity from the application context, so those tests read the application's shadow
 * rather than the activity's.
 */
package com.gallaren.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.activity.course.CurrentCourseDetailActivity;
import com.gallaren.activity.course.MasterCourseDetailActiviy;
import com.gallaren.activity.payment.TopupActivity;
import com.gallaren.activity.subject.SubjectDetailActivity;
import com.gallaren.common.util.IntentKeys;
import com.gallaren.common.util.Keys;
import com.gallaren.model.bean.Subject;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubserver.StubServer;

/** Notifications and news, notification settings, the wallet and its history, finished courses. */
public class MessagesAndWalletTest extends UserForumTestCase {

    private static RecyclerView laidOut(RecyclerView list) {
        // Without a measure and layout pass the list has no row views, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        return list;
    }

    private static boolean isNew(int id) {
        // The flag lives on the a_notifications record, so marking a notification read is checked
        // on the server, not on the row.
        return StubServer.data().find("a_notifications", "id", id).get("isNew").getAsBoolean();
    }

    @Test
    public void notificationsListTheUsersAndOpeningOneMarksItRead() throws Exception {
        login(1);
        NotificationActivity a = start(NotificationActivity.class);
        final RecyclerView list = ((PullToRefreshRecyclerView) a.findViewById(R.id.notification_recyclerview)).getRefreshableView();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        laidOut(list);
        View top = list.findViewHolderForAdapterPosition(0).itemView;
        // Rows 0 and 2 are unread and show the hint; row 1 is the finished-course notice.
        assertEquals(View.VISIBLE, top.findViewById(R.id.new_hint).getVisibility());
        View graduated = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("恭喜你完成课程", ((TextView) graduated.findViewById(R.id.notification_title)).getText().toString());
        View comment = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.VISIBLE, comment.findViewById(R.id.new_hint).getVisibility());

        graduated.performClick();
        Intent course = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(MasterCourseDetailActiviy.class.getName(), course.getComponent().getClassName());
        // The course id travels as a string extra, "1".
        assertEquals("1", course.getStringExtra(Keys.IntentKeys.courseId));

        comment.performClick();
        // Opening the comment notice clears notification 3's flag; the wait covers the server
        // call.
        waitFor(() -> !isNew(3));
        // This page is started from the application context, so it is read from the application's
        // shadow rather than the activity's.
        Intent page = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The page URL carries user 1's token and sendid 101.
        assertTrue(page.getStringExtra(Keys.IntentKeys.keyString).endsWith("/forum_bbs_detail.html?token=a-token-1&sendid=101"));

        top.performClick();
        assertEquals(MessageActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newsListTheUsersNewsAndOpeningOneShowsItsSubjectAndMarksItRead() throws Exception {
        login(1);
        MessageActivity a = start(MessageActivity.class);
        final ListView list = listOf(a, R.id.refreshableListView);
        // User 1 has two news rows, and the first title is checked next.
        waitFor(() -> rows(list) == 2);
        assertEquals("练声打卡活动开始了", ((TextView) row(list, 0).findViewById(R.id.message_title)).getText().toString());
        clickRow(list, 1);
        // Clicking the second row marks notification 1 read; news items are checked through the
        // same a_notifications flag.
        waitFor(() -> !isNew(1));
        Intent subject = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SubjectDetailActivity.class.getName(), subject.getComponent().getClassName());
        assertEquals("1", ((Subject) subject.getParcelableExtra(Keys.IntentKeys.subject)).getId());
    }

    @Test
    public void withoutNewsTheEmptyHintShows() throws Exception {
        // User 2 has no news, so the hint shows and the list itself is hidden.
        login(2);
        MessageActivity a = start(MessageActivity.class);
        waitFor(() -> a.findViewById(R.id.no_message_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.refreshableListView).getVisibility());
    }

    @Test
    public void notificationSettingsShowTheKindsAndSaveTheChangeOnLeaving() throws Exception {
        login(1);
        NotificationSettingActivity a = start(NotificationSettingActivity.class);
        final CheckBox bbs = (CheckBox) a.findViewById(R.id.bbs_notification);
        // Both boxes load checked; waiting on one ensures the settings have arrived before the
        // click.
        waitFor(bbs::isChecked);
        assertTrue(((CheckBox) a.findViewById(R.id.course_notification)).isChecked());
        // Unchecking this kind leaves news and course, which is exactly the stored array once
        // leaving saves it.
        bbs.performClick();
        // Nothing is stored until the screen is left, so the back press is what triggers the
        // write.
        a.onBackPressed();
        waitFor(() -> StubServer.data().find("a_notification_settings", "user_id", 1).get("value").toString()
                .equals("[\"news\",\"course\"]"));
    }

    @Test
    public void theWalletShowsTheBalanceTheRateAndLeadsToHistoryAndTopUp() throws Exception {
        login(1);
        MyWalletActivity a = start(MyWalletActivity.class);
        // 300 is user 1's stored nb_android balance, and the rate text is expected to mention 10.
        waitFor(() -> text(a, R.id.balance_value).equals("300"));
        waitFor(() -> text(a, R.id.niubi_description).contains("10"));
        click(a, R.id.wallet_detail);
        assertEquals(WalletDetailActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.goto_topup);
        assertEquals(TopupActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theWalletHistoryListsNewestFirstOrShowsTheEmptyHint() throws Exception {
        login(1);
        WalletDetailActivity a = start(WalletDetailActivity.class);
        final RecyclerView list = ((PullToRefreshRecyclerView) a.findViewById(R.id.detail_recycleview)).getRefreshableView();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        laidOut(list);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // The newest entry is the top-up of 100, so it sits first.
        assertEquals("充值", ((TextView) first.findViewById(R.id.detail_title)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.detail_amount)).getText().toString().contains("100"));

        // Logging in as user 2 in the same test opens a second screen with no history, which shows
        // the empty view.
        login(2);
        WalletDetailActivity empty = start(WalletDetailActivity.class);
        waitFor(() -> empty.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void finishedCoursesAreListedAndOpen() throws Exception {
        login(1);
        CourseHistoryActivity a = start(CourseHistoryActivity.class);
        final ListView list = listOf(a, R.id.completedCoursesList);
        waitFor(() -> rows(list) == 1);
        clickRow(list, 0);
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(CurrentCourseDetailActivity.class.getName(), next.getComponent().getClassName());
        // The course id is an int extra under IntentKeys.Extra rather than Keys.IntentKeys, and -1
        // catches a missing one.
        assertEquals(3, next.getIntExtra(IntentKeys.Extra.COURSE_ID, -1));

        login(2);
        CourseHistoryActivity none = start(CourseHistoryActivity.class);
        // User 2 has no finished courses: the empty layout shows while the screen stays open.
        waitFor(() -> none.findViewById(R.id.no_history_layout).getVisibility() == View.VISIBLE);
        assertFalse(none.isFinishing());
    }
}
