/*
 * Opens the new-fans screen as user 2 and checks the fans it lists. It also checks that opening
 * the screen records how many fans were seen, and that tapping a fan's picture starts the profile
 * screen for that fan, user 1 in row 2.
 */
package com.gallaren.ui.activities.woniu.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.gallaren.R;
import com.gallaren.ui.activities.woniu.OtherUserActivity;

import org.junit.Test;

import java.util.Arrays;

/** The new fans: who follows one, seen after, their page a tap away. */
public class DynamicActivityTest extends MessageTestCase {

    @Test
    public void theNewFansAreListedAndOpenTheirPage() throws Exception {
        logIn(2);
        final DynamicActivity fans = start(DynamicActivity.class, null);
        waitFor(() -> fans.adapter.getCount() > 0);
        ListView list = fans.listView.getRefreshableView();
        assertEquals(Arrays.asList("贝斯阿琳", "阿蜗"), rowTexts(list, R.id.tv_item_imail_name));
        assertEquals(Arrays.asList("关注了你", "关注了你"), rowTexts(list, R.id.tv_item_imail_content));
        // Listing alone sets FansSeen on user 2's record to the number of fans shown, two here.
        assertEquals(2, record("users", 2).get("FansSeen").getAsInt());

        row(list, 2).findViewById(R.id.iv_item_imail_userpic).performClick();
        Intent next = nextStarted(fans);
        assertEquals(OtherUserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("UserId", 0));
    }
}
