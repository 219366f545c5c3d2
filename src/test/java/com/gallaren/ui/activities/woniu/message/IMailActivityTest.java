/*
 * Checks the private-mail list as user 1. The list holds one row per conversation partner, with
 * the newest message, and the long-press menu deletes a whole conversation. open() does not log
 * in, so each test logs in first; it returns only once the adapter has rows.
 */
package com.gallaren.ui.activities.woniu.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.gallaren.R;

import org.junit.Test;

import java.util.Arrays;

/** The private mail: one row per conversation; opening one reads it; deleting one. */
public class IMailActivityTest extends MessageTestCase {

    private static IMailActivity open() throws Exception {
        final IMailActivity mail = start(IMailActivity.class, null);
        waitFor(() -> mail.adapter.getCount() > 0);
        return mail;
    }

    @Test
    public void theConversationsAreListedAndOpenRead() throws Exception {
        logIn(1);
        final IMailActivity mail = open();
        ListView list = mail.listView.getRefreshableView();
        assertEquals(Arrays.asList("贝斯阿琳", "小牛"), rowTexts(list, R.id.tv_item_imail_name));
        assertEquals(Arrays.asList("想跟你学学扫弦的节奏。", "谢谢！周末有空一起练吧。"), rowTexts(list, R.id.tv_item_imail_content));
        // Row 1, the conversation with user 4, is marked unread before it is opened.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tv_item_imail_read).getVisibility());

        clickRow(list, 1);
        Intent next = nextStarted(mail);
        assertEquals(IMailSoleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("UserId", 0));
        assertEquals("贝斯阿琳", next.getStringExtra("UserNickName"));
        // Opening marks the conversation read. The adapter item at index 0, shown at row position
        // 1, gets IsRead 1, and the server sets Read on message 5.
        waitFor(() -> mail.adapter.getDataAt(0).getIsRead() == 1);
        assertEquals(true, record("messages", 5).get("Read").getAsBoolean());
    }

    @Test
    public void aConversationIsDeletedFromItsMenu() throws Exception {
        logIn(1);
        final IMailActivity mail = open();
        longPress(mail.listView.getRefreshableView(), 2).getWindow().findViewById(R.id.tv_comment_menu_shanchu).performClick();
        waitFor(() -> mail.adapter.getCount() == 1);

        assertEquals(4, mail.adapter.getDataAt(0).getInteractsUserId());
        // Deletion is per user: messages 2 and 4 of the conversation with user 2 stay in the
        // table, with user 1 added to their DeletedBy.
        assertTrue(ids(record("messages", 2), "DeletedBy").contains(1));
        assertTrue(ids(record("messages", 4), "DeletedBy").contains(1));
    }
}
