/*
 * Tests UserActivity, the profile page opened with user_id_go_care. Each test first waits for the
 * name to load. The follow control then changes both its label and the fan count, and those
 * changes must match the a_attentions records on StubServer. The own-page and guest cases cover
 * the hidden follow control and the login prompt.
 */
package com.gallaren.activity.care;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.gallaren.R;
import com.gallaren.activity.user.ThirdpartLoginActivity;
import com.gallaren.activity.user.UserForumTestCase;

import org.junit.Test;
import org.robolectric.Shadows;

public class UserActivityTest extends UserForumTestCase {

    private UserActivity open(String userId) {
        return start(UserActivity.class, new Intent().putExtra("user_id_go_care", userId));
    }

    @Test
    public void showsTheUsersProfileAndUnfollowsThem() throws Exception {
        login(1);
        UserActivity a = open("2");
        // The name is the last thing to arrive, so it is waited for first, and the counts and
        // label are read only after it.
        waitFor(() -> text(a, R.id.tv_user_name_care_presonnel).equals("小红"));
        assertEquals("已关注", text(a, R.id.tv_care_text));
        assertEquals("1", text(a, R.id.tv_fans_num_care_presonnel));
        assertEquals("0", text(a, R.id.tv_care_num_care_presonnel));

        // The same control toggles. This account already follows the user, so the click unfollows:
        // the fan count drops from "1" to "0" and the a_attentions record is removed.
        click(a, R.id.ll_care_care_presonnel);
        waitFor(() -> text(a, R.id.tv_care_text).equals("关注"));
        assertEquals("0", text(a, R.id.tv_fans_num_care_presonnel));
        assertTrue(records("a_attentions", "from", "1", "to", "2").isEmpty());
    }

    @Test
    public void followingAUserAddsAFan() throws Exception {
        login(2);
        UserActivity a = open("1");
        waitFor(() -> text(a, R.id.tv_user_name_care_presonnel).equals("小明"));
        assertEquals("关注", text(a, R.id.tv_care_text));
        click(a, R.id.ll_care_care_presonnel);
        waitFor(() -> text(a, R.id.tv_care_text).equals("已关注"));
        assertEquals("1", text(a, R.id.tv_fans_num_care_presonnel));
        assertEquals(1, records("a_attentions", "from", "2", "to", "1").size());
    }

    @Test
    public void ownPageHasNoFollowButtonAndOpensTheFollowingList() throws Exception {
        login(1);
        UserActivity a = open("1");
        waitFor(() -> text(a, R.id.tv_user_name_care_presonnel).equals("小明"));
        // On one's own page the follow control is GONE. The following-count control instead opens
        // FansAndCareListActivity with the title and user id extras that
        // FansAndCareListActivityTest passes in.
        assertEquals(View.GONE, a.findViewById(R.id.ll_care_care_presonnel).getVisibility());
        click(a, R.id.ll_care_num_care_presonnel);
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(FansAndCareListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("关注", next.getStringExtra("FansAndCareActivityTitle"));
        assertEquals("1", next.getStringExtra("FansAndCareActivity_usID"));
    }

    @Test
    public void aGuestIsAskedToLogInToSeeTheFans() throws Exception {
        // There is no login call, yet the profile still loads. Only the tap on the fan count asks
        // the guest to log in first.
        UserActivity a = open("2");
        waitFor(() -> text(a, R.id.tv_user_name_care_presonnel).equals("小红"));
        click(a, R.id.ll_fans_num_care_presonnel);
        confirmDialog();
        assertEquals(ThirdpartLoginActivity.class.getName(),
                Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
