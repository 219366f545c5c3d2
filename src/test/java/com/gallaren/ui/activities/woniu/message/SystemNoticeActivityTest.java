/*
 * Checks the system notices as user 1. Listing them marks each shown notice read on the server,
 * and deleting one goes through a confirmation dialog. open() waits for the adapter to fill and
 * does not log in, so each test logs in first.
 */
package com.gallaren.ui.activities.woniu.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.gallaren.R;

import org.junit.Test;

import java.util.Arrays;

/** The system notices: listed newest first with the unread marked (and read then), deleted. */
public class SystemNoticeActivityTest extends MessageTestCase {

    private static SystemNoticeActivity open() throws Exception {
        final SystemNoticeActivity notices = start(SystemNoticeActivity.class, null);
        waitFor(() -> notices.adapter.getCount() > 0);
        return notices;
    }

    @Test
    public void theNoticesAreListedAndBecomeRead() throws Exception {
        logIn(1);
        SystemNoticeActivity notices = open();
        ListView list = notices.refreshList.getRefreshableView();
        assertEquals(Arrays.asList("活动通知", "欢迎"), rowTexts(list, R.id.tv_item_imail_name));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tv_item_imail_read).getVisibility());

        // Listing alone adds user 1 to ReadBy on messages 1 and 3, the two notices shown.
        assertTrue(ids(record("messages", 1), "ReadBy").contains(1));
        assertTrue(ids(record("messages", 3), "ReadBy").contains(1));
    }

    @Test
    public void aLongPressDeletesTheNotice() throws Exception {
        logIn(1);
        final SystemNoticeActivity notices = open();
        ListView list = notices.refreshList.getRefreshableView();
        // The listener is called directly instead of through longPress, because the dialog here is
        // a confirmation that is found by its message text.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
        // The cancel button leaves both notices listed.
        clickIn(dialogWith("你确定删除此公告吗？"), "取消下载");
        assertEquals(2, notices.adapter.getCount());

        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
        android.app.Dialog confirm = dialogWith("你确定删除此公告吗？");
        clickIn(confirm, "删除");
        waitFor(() -> notices.adapter.getCount() == 1);

        assertEquals("欢迎", notices.adapter.getNotice(0).getTitle());
        // Row 1 was message 3. Deleting it adds user 1 to that message's DeletedBy and leaves the
        // older notice as the only row.
        assertTrue(ids(record("messages", 3), "DeletedBy").contains(1));
    }
}
