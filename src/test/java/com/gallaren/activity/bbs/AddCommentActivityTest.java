/*
 * Tests the comment editor. replyTo opens AddCommentActivity with topic id, comment id, replied-to
 * user and category as string extras. The base class's typeInEditor and click fill the web editor
 * and press send, and records reads the server's a_fellows table to check what was stored.
 */
package com.gallaren.activity.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.gallaren.R;
import com.gallaren.activity.user.UserForumTestCase;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class AddCommentActivityTest extends UserForumTestCase {

    private AddCommentActivity replyTo(String topicId, String commentId, String toUser, String category) {
        return start(AddCommentActivity.class, new Intent().putExtra("Topic_ID", topicId).putExtra("Topic_CommentID", commentId)
                .putExtra("Topic_publisherId", toUser).putExtra("Topic_typeId", category));
    }

    @Test
    public void publishingAddsTheCommentToTheTopic() throws Exception {
        login(1);
        AddCommentActivity a = replyTo("102", "0", "2", "2");
        typeInEditor((WebView) a.findViewById(R.id.editor_add_comment), "坚持下去会更好");
        click(a, R.id.rightText);
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        // The new comment is found by topic (parentsendid) and author (userid). Exactly one row
        // proves a single send, and parentuserid keeps the replied-to user, 2.
        List<JsonObject> added = records("a_fellows", "parentsendid", "102", "userid", "1");
        assertEquals(1, added.size());
        assertEquals("坚持下去会更好", added.get(0).get("content").getAsString());
        assertEquals("2", added.get(0).get("parentuserid").getAsString());
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        login(1);
        AddCommentActivity a = replyTo("102", "0", "2", "2");
        // The input is only a space, a non-breaking space entity and a line break, with no visible
        // text. Sending is refused with a toast, the screen stays open, and nothing is stored for
        // topic 102.
        typeInEditor((WebView) a.findViewById(R.id.editor_add_comment), " &nbsp;<br>");
        click(a, R.id.rightText);
        assertEquals("评论内容不能为空……", toast());
        assertFalse(a.isFinishing());
        assertTrue(records("a_fellows", "parentsendid", "102").isEmpty());
    }

    @Test
    public void editingAnOwnCommentChangesItOnTheServer() throws Exception {
        login(1);
        // the detail screen leaves the comment being edited in this file
        File draft = new File(Environment.getExternalStorageDirectory(), "editTopic.txt");
        FileOutputStream out = new FileOutputStream(draft);
        out.write("<p>谢谢，多练几遍就熟了。</p>".getBytes("UTF-8"));
        out.close();
        // Comment_id names stored comment 4, which the send below changes.
        AddCommentActivity a = start(AddCommentActivity.class, new Intent().putExtra("Comment_id", "4")
                .putExtra("Comment_content", "commentContent"));
        click(a, R.id.rightText);
        // Sending before any edit is refused with a toast.
        assertEquals("您还未对评论内容做任何修改", toast());
        typeInEditor((WebView) a.findViewById(R.id.editor_add_comment), "<p>谢谢，每天练半小时。</p>");
        click(a, R.id.rightText);
        waitFor(a::isFinishing);
        // The stored content is the editor's HTML as typed, tags included.
        assertEquals("<p>谢谢，每天练半小时。</p>", records("a_fellows", "bbsfellowid", "4").get(0).get("content").getAsString());
    }
}
