/*
 * Drives the comments screen as user 2 against the stub server's seeded data. It checks the rows
 * the screen lists, the reply flow through the input bar, and the delete and report items of the
 * long-press menu. Each test opens the screen through open(), which logs in before starting the
 * activity and waits until the adapter holds rows, so no step runs against an empty list. Actions
 * go through the on-screen views, and their effects are read back from the server's tables.
 */
package com.gallaren.ui.activities.woniu.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.gallaren.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;

/** The comments others left on one's works: listed, replied to, deleted, reported. */
public class CommentActivityTest extends MessageTestCase {

    /** user 2 (小牛) owns works 301 and 401, which users 1, 3 and 4 commented on */
    private static CommentActivity open() throws Exception {
        logIn(2);
        final CommentActivity comments = start(CommentActivity.class, null);
        waitFor(() -> comments.adapter.getCount() > 0);
        return comments;
    }

    @Test
    public void theCommentsOnOnesWorksAreListed() throws Exception {
        CommentActivity comments = open();
        ListView list = comments.listView.getRefreshableView();
        assertEquals(Arrays.asList("旋律很好听", "吉他再稳一点就完美了", "唱得真好！"), rowTexts(list, R.id.tv_item_comment_content));
        assertEquals(Arrays.asList("我的城（原创）", "南山南", "南山南"), rowTexts(list, R.id.tv_item_comment_song));
        assertEquals(Arrays.asList("贝斯阿琳", "鼓手老王", "阿蜗"), rowTexts(list, R.id.tv_item_comment_username));
    }

    @Test
    public void aReplyIsPostedOnTheWork() throws Exception {
        final CommentActivity comments = open();
        // Row positions count from 1 here, as in the row and longPress helpers. So 2 picks the
        // second comment, whose work, 301, the reply below is expected to land on.
        row(comments.listView.getRefreshableView(), 2).findViewById(R.id.button_item_comment_reply).performClick();
        assertEquals(View.VISIBLE, comments.inputLayout.getVisibility());
        // The reply button opens the input bar prefilled with a reply prefix naming the commenter.
        // The text typed next keeps that prefix, and the stored Content includes it.
        assertEquals("回复 鼓手老王：", comments.commentEdit.getText().toString());

        comments.commentEdit.setText("回复 鼓手老王：下次一定更稳");
        comments.findViewById(R.id.tv_comment_send).performClick();
        waitFor(() -> "回复成功".equals(toast()));

        // The reply is stored as an ordinary comment. Its Target and TargetId name the work of the
        // answered comment, and its UserId is the logged-in owner.
        JsonObject reply = records("comments", "Content", "回复 鼓手老王：下次一定更稳").get(0);
        assertEquals("practice", reply.get("Target").getAsString());
        assertEquals(301, reply.get("TargetId").getAsInt());
        assertEquals(2, reply.get("UserId").getAsInt());
        assertEquals(View.GONE, comments.inputLayout.getVisibility());
    }

    @Test
    public void anUntouchedReplyIsNotSent() throws Exception {
        CommentActivity comments = open();
        int before = stubserver.StubServer.data().table("comments").size();
        row(comments.listView.getRefreshableView(), 1).findViewById(R.id.button_item_comment_reply).performClick();
        // The input still holds only the prefix the reply button put there, and that counts as
        // empty. The toast is read without waiting, so the refusal comes on the click itself.
        comments.findViewById(R.id.tv_comment_send).performClick();
        assertEquals("回复内容不能为空", toast());
        assertEquals(before, stubserver.StubServer.data().table("comments").size());
    }

    @Test
    public void aCommentIsDeletedFromItsMenu() throws Exception {
        final CommentActivity comments = open();
        // The first row is comment 3 in the seed. Its delete item removes it, so the list drops
        // from three rows to two and the server no longer finds the record.
        longPress(comments.listView.getRefreshableView(), 1).getWindow().findViewById(R.id.tv_comment_menu_shanchu).performClick();
        waitFor(() -> comments.adapter.getCount() == 2);
        assertNull(record("comments", 3));
    }

    @Test
    public void aTypedReportOfACommentReachesTheServer() throws Exception {
        CommentActivity comments = open();
        // Row 3 is the comment left by user 1, so the report's toUserId is "1". The type and
        // content values asserted below are the ones a comment report carries.
        longPress(comments.listView.getRefreshableView(), 3).getWindow().findViewById(R.id.tv_comment_menu_jubao).performClick();
        Dialog report = dialogWith("举报内容");
        inputOf(report).setText("恶意刷屏");
        clickIn(report, "发送");
        waitFor(() -> !records("reports", "remark", "恶意刷屏").isEmpty());

        JsonObject sent = records("reports", "remark", "恶意刷屏").get(0);
        assertEquals("4", sent.get("type").getAsString());
        assertEquals("1", sent.get("toUserId").getAsString());
        assertEquals("1,1", sent.get("content").getAsString());
    }
}
