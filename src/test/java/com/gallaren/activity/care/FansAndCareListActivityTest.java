/*
 * Tests FansAndCareListActivity for the user id passed in FansAndCareActivity_usID. The title
 * extra picks either the accounts that user follows or that user's fans. The row buttons follow or
 * unfollow, and the checks read both the button swapped into view and the a_attentions records on
 * StubServer.
 */
package com.gallaren.activity.care;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.activity.user.UserForumTestCase;

import org.junit.Test;
import org.robolectric.Shadows;

public class FansAndCareListActivityTest extends UserForumTestCase {

    /**
     * The title extra also selects the mode: the tests pass one value for the following list and
     * another for the fans list, and the same activity shows different rows.
     */
    private FansAndCareListActivity open(String title, String userId) {
        return start(FansAndCareListActivity.class, new Intent().putExtra("FansAndCareActivityTitle", title)
                .putExtra("FansAndCareActivity_usID", userId));
    }

    @Test
    public void theFollowingListShowsWhomTheUserFollowsAndUnfollowsFromIt() throws Exception {
        login(1);
        FansAndCareListActivity a = open("关注", "1");
        final ListView list = listOf(a, R.id.ptr_lv_fans_and_care_list);
        waitFor(() -> rows(list) > 0);
        assertEquals(1, rows(list));
        View row = row(list, 0);
        assertEquals("小红", ((TextView) row.findViewById(R.id.tv_name_fans_and_care_item)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_cancel_care_btn_fans_and_care_item).getVisibility());

        row.findViewById(R.id.tv_cancel_care_btn_fans_and_care_item).performClick();
        // Unfollowing keeps the row but replaces its cancel button with the follow button. The row
        // is fetched again inside the wait instead of reusing row.
        waitFor(() -> row(list, 0).findViewById(R.id.tv_add_care_btn_fans_and_care_item).getVisibility() == View.VISIBLE);
        assertTrue(records("a_attentions", "from", "1", "to", "2").isEmpty());

        // Even after the unfollow, a tap on the row opens that user's page with user id "2".
        clickRow(list, 0);
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("user_id_go_care"));
    }

    @Test
    public void followingBackAFanMakesThemMutual() throws Exception {
        login(2);
        FansAndCareListActivity a = open("粉丝", "2");
        final ListView list = listOf(a, R.id.ptr_lv_fans_and_care_list);
        waitFor(() -> rows(list) > 0);
        View row = row(list, 0);
        assertEquals("小明", ((TextView) row.findViewById(R.id.tv_name_fans_and_care_item)).getText().toString());
        row.findViewById(R.id.tv_add_care_btn_fans_and_care_item).performClick();
        // Following a fan back switches the row to the mutual-follow button and writes exactly one
        // a_attentions record from "2" to "1".
        waitFor(() -> row(list, 0).findViewById(R.id.tv_care_each_other_btn_fans_and_care_item).getVisibility() == View.VISIBLE);
        assertEquals(1, records("a_attentions", "from", "2", "to", "1").size());
    }

    @Test
    public void aUserWithoutFansSeesTheEmptyView() throws Exception {
        login(1);
        FansAndCareListActivity a = open("粉丝", "1");
        waitFor(() -> a.findViewById(R.id.no_data_view_fans_and_care_list).getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.no_fans), ((TextView) a.findViewById(R.id.hint_text)).getText().toString());
    }

    @Test
    public void withoutAUserTheListCloses() throws Exception {
        login(1);
        // Without the user id extra, the activity finishes during start and shows the toast
        // asserted below, so no wait is needed.
        FansAndCareListActivity a = start(FansAndCareListActivity.class, new Intent().putExtra("FansAndCareActivityTitle", "关注"));
        assertTrue(a.isFinishing());
        assertEquals("列表页传入userId 异常", toast());
    }
}
