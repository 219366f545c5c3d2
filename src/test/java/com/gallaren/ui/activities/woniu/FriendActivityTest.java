/*
 * Drives the friend search screen against the stub server. A logged-in search for a name lists the
 * one matching user, and following that row adds user 4 to user 1's Focus list. A logged-out
 * search only raises the login prompt and leaves the result list empty.
 */
package com.gallaren.ui.activities.woniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.gallaren.R;

import org.junit.Test;

import java.util.Arrays;

/** Finding people by name and following them. */
public class FriendActivityTest extends WoniuTestCase {

    @Test
    public void aSearchListsTheMatchingUsersToFollow() throws Exception {
        logInAsAwo();
        final FriendActivity friends = start(FriendActivity.class);
        type(friends, R.id.et_friend_search, "贝斯");
        click(friends, R.id.iv_friend_search);
        // The list is filled from the server's answer, so it is awaited before its rows are read.
        waitFor(() -> !friends.friends.isEmpty());
        assertEquals(Arrays.asList("贝斯阿琳"),
                rowTexts(friends.listView.getRefreshableView(), R.id.tv_item_focus_keyword));

        row(friends.listView.getRefreshableView(), 1).findViewById(R.id.btn_item_focus_focus).performClick();
        // Both sides are checked: the server's Focus list of user 1 gains user 4, and the screen's
        // own row model flips its focus flag.
        waitFor(() -> ids(1, "Focus").contains(4) && friends.friends.get(0).getIsFocus() != 0);
    }

    @Test
    public void searchingNeedsALogin() {
        FriendActivity friends = start(FriendActivity.class);
        type(friends, R.id.et_friend_search, "贝斯");
        click(friends, R.id.iv_friend_search);
        assertNotNull(dialogWith("需要登录后才能进行后续操作，是否登录？"));
        assertTrue(friends.friends.isEmpty());
    }
}
