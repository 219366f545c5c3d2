/*
 * Checks the messages hub as user 1: the unread count of each kind, the newest mail line, and that
 * each row starts its own list screen. The counts come from the stub server's seeded data. Opening
 * one list first shows that only that kind's count is cleared.
 */
package com.gallaren.ui.activities.woniu.message;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.gallaren.R;

import org.junit.Test;

/** The messages screen: what is new of each kind, and the screen each row opens. */
public class MessageActivityTest extends MessageTestCase {

    private static String text(MessageActivity m, int id) {
        return ((TextView) m.findViewById(id)).getText().toString();
    }

    @Test
    public void theUnreadCountsAndNewestMessagesAreShown() throws Exception {
        logIn(1);
        final MessageActivity messages = start(MessageActivity.class, null);
        // The system badge appearing is taken as the sign that the counts have loaded.
        waitFor(() -> messages.systemNotifyView.isShown());

        assertEquals("2", text(messages, R.id.tv_message_system_notify));
        assertEquals("2", text(messages, R.id.tv_message_mail_notify));
        assertEquals("想跟你学学扫弦的节奏。", text(messages, R.id.tv_message_mail_information));
        assertEquals("3", text(messages, R.id.tv_message_like_notify));
        assertEquals("1", text(messages, R.id.tv_message_news_notify));
        // With no new comments for user 1, the comment badge is hidden rather than showing zero.
        assertEquals(View.GONE, messages.commentNotifyView.getVisibility());
    }

    @Test
    public void readingAListClearsItsCount() throws Exception {
        logIn(1);
        // Opening the praise list marks its three praises seen. The hub opened afterwards
        // therefore hides the like badge, while the mail count stays at 2.
        final PraiseActivity praises = start(PraiseActivity.class, null);
        waitFor(() -> praises.adapter.getCount() > 0);

        final MessageActivity messages = start(MessageActivity.class, null);
        waitFor(() -> messages.systemNotifyView.isShown());
        assertEquals(View.GONE, messages.likeNotifyView.getVisibility());
        assertEquals("2", text(messages, R.id.tv_message_mail_notify));
    }

    @Test
    public void eachRowOpensItsList() {
        logIn(1);
        MessageActivity messages = start(MessageActivity.class, null);
        // rows and screens are parallel arrays: clicking rows[i] must start screens[i].
        int[] rows = {R.id.layout_message_system, R.id.layout_message_mail, R.id.layout_message_comment,
                R.id.layout_message_like, R.id.layout_message_news};
        Class<?>[] screens = {SystemNoticeActivity.class, IMailActivity.class, CommentActivity.class,
                PraiseActivity.class, DynamicActivity.class};
        for (int i = 0; i < rows.length; i++) {
            messages.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(messages).getComponent().getClassName());
        }
    }
}
