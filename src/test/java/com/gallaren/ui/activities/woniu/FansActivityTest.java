/*
 * Checks FansActivity against the server data. User 2's own fans are listed with a count, and each
 * row opens OtherUserActivity for that fan. A fan can be followed back from the row's focus
 * button, and another user's fans show under that user's nickname. Following while logged out
 * gives a login toast. open() starts the screen for a user id and nickname and waits until rows or
 * the empty tip appear.
 */
package com.gallaren.ui.activities.woniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.gallaren.R;

import org.junit.Test;

import java.util.Arrays;

/** The fans list: one's own fans, following one back, and another user's fans. */
public class FansActivityTest extends WoniuTestCase {

    private static FansActivity open(int userId, String nickname) throws Exception {
        final FansActivity fans = start(FansActivity.class,
                new Intent().putExtra("UserId", userId).putExtra("UserNickName", nickname));
        waitFor(() -> !fans.fans.isEmpty() || fans.tipView.isShown());
        return fans;
    }

    @Test
    public void ownFansAreListedAndOpenTheirPage() throws Exception {
        logIn(2, "token-u2");
        FansActivity fans = open(2, null);
        ListView list = fans.listView.getRefreshableView();
        assertEquals(Arrays.asList("阿蜗", "贝斯阿琳"), rowTexts(list, R.id.tv_item_focus_keyword));
        assertEquals("2", ((TextView) fans.findViewById(R.id.tv_fans_num)).getText().toString());

        clickRow(list, 2);
        Intent next = nextStarted(fans);
        assertEquals(OtherUserActivity.class.getName(), next.getComponent().getClassName());
        // Row 2 is the second fan listed, and that fan's user id 4 is passed on as UserId.
        assertEquals(4, next.getIntExtra("UserId", 0));
    }

    @Test
    public void aFanIsFollowedBackFromTheList() throws Exception {
        logIn(2, "token-u2");
        final FansActivity fans = open(2, null);
        // The second fan starts with IsFocus 0. After the click the wait needs that entry to read
        // 2 with the list still at two entries, and user 2's Focus ids on the server must then
        // hold 4.
        assertEquals(0, fans.fans.get(1).getIsFocus());

        row(fans.listView.getRefreshableView(), 2).findViewById(R.id.btn_item_focus_focus).performClick();
        waitFor(() -> fans.fans.size() == 2 && fans.fans.get(1).getIsFocus() == 2);
        assertTrue(ids(2, "Focus").contains(4));
    }

    @Test
    public void anotherUsersFansAreShownUnderTheirName() throws Exception {
        FansActivity fans = open(1, "阿蜗");
        assertEquals("阿蜗的粉丝", ((TextView) fans.findViewById(R.id.tv_fans_title)).getText().toString());
        assertEquals(Arrays.asList("小牛"), rowTexts(fans.listView.getRefreshableView(), R.id.tv_item_focus_keyword));
    }

    @Test
    public void followingFromTheListNeedsALogin() throws Exception {
        FansActivity fans = open(1, "阿蜗");
        // No logIn call comes before this, so the focus click must stop at the 请先登录 toast.
        row(fans.listView.getRefreshableView(), 1).findViewById(R.id.btn_item_focus_focus).performClick();
        assertEquals("请先登录", toast());
    }
}
