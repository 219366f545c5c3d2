/*
 * Checks FocusActivity, the users a given user follows. It covers user 1's own list of two with
 * its count and unfollowing the second user from the row button. It also covers narrowing the list
 * through the search box and icon, and another user's list titled with that user's nickname.
 * open() starts the screen for an id and nickname and waits until items load or the tip text
 * shows.
 */
package com.gallaren.ui.activities.woniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.gallaren.R;

import org.junit.Test;

import java.util.Arrays;

/** Whom a user follows: the list, unfollowing from it, and searching it. */
public class FocusActivityTest extends WoniuTestCase {

    private static FocusActivity open(int userId, String nickname) throws Exception {
        final FocusActivity focus = start(FocusActivity.class,
                new Intent().putExtra("UserId", userId).putExtra("UserNickName", nickname));
        waitFor(() -> !focus.items.isEmpty() || focus.tipText.isShown());
        return focus;
    }

    @Test
    public void theFollowedUsersAreListed() throws Exception {
        logInAsAwo();
        FocusActivity focus = open(1, null);
        assertEquals(Arrays.asList("小牛", "鼓手老王"),
                rowTexts(focus.listView.getRefreshableView(), R.id.tv_item_focus_keyword));
        assertEquals("2", ((TextView) focus.findViewById(R.id.tv_focus_num)).getText().toString());
    }

    @Test
    public void unfollowingFromTheListTakesTheUserOff() throws Exception {
        logInAsAwo();
        final FocusActivity focus = open(1, null);
        row(focus.listView.getRefreshableView(), 2).findViewById(R.id.btn_item_focus_focus).performClick();
        // The wait on one item covers the server round trip before the list and the server's Focus
        // ids are checked; the remaining item must be the first user.
        waitFor(() -> focus.items.size() == 1);

        assertEquals("小牛", focus.items.get(0).getNickName());
        assertFalse(ids(1, "Focus").contains(3));
    }

    @Test
    public void theSearchKeepsTheMatchingUsers() throws Exception {
        logInAsAwo();
        final FocusActivity focus = open(1, null);
        type(focus, R.id.et_focus_search, "老王");
        // The search is sent by the icon click after typing, and the wait covers the reply that
        // replaces the list with the single match.
        click(focus, R.id.iv_focus_search);
        waitFor(() -> focus.items.size() == 1);
        assertEquals("鼓手老王", focus.items.get(0).getNickName());
    }

    @Test
    public void anotherUsersFollowsAreShownUnderTheirName() throws Exception {
        // Nobody is logged in here, so the title is built from the nickname passed in and the list
        // is user 4's.
        FocusActivity focus = open(4, "贝斯阿琳");
        assertEquals("贝斯阿琳关注的人", ((TextView) focus.findViewById(R.id.tv_focus_title)).getText().toString());
        assertEquals(Arrays.asList("小牛"), rowTexts(focus.listView.getRefreshableView(), R.id.tv_item_focus_keyword));
    }
}
