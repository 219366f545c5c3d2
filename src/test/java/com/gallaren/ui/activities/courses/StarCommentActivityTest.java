/*
 * Opens StarCommentActivity for the target given by the "tag" and "TeachId" extras, lists that
 * target's comments from the server and posts new ones. The comments helper counts rows in the
 * server's comments table by Target and TargetId, so a test can tell whether a post reached the
 * server or was refused. Posting needs a login, so logIn runs before the screen opens.
 */
package com.gallaren.ui.activities.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.gallaren.AppTestCase;
import com.gallaren.R;
import com.gallaren.models.bean.CourseStarComData;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class StarCommentActivityTest extends AppTestCase {

    private StarCommentActivity open(String tag, int id) {
        Intent intent = new Intent().putExtra("TeachId", id).putExtra("tag", tag);
        return Robolectric.buildActivity(StarCommentActivity.class, intent).setup().get();
    }

    /**
     * Target is compared exactly. Per these tests, tag "Style" is stored as "type" and "Star" as
     * "star".
     */
    private static int comments(String target, int id) {
        int n = 0;
        for (JsonObject c : StubServer.data().table("comments")) {
            if (target.equals(c.get("Target").getAsString()) && c.get("TargetId").getAsInt() == id) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void listsTheStarsCommentsNewestFirst() throws Exception {
        final StarCommentActivity activity = open("Star", 1);
        waitFor(() -> activity.adapter.getCount() == 2);
        // The header shows the number of listed comments in brackets.
        assertEquals("评论(2)", activity.countView.getText().toString());
        // Newest first means item 0 is the latest comment.
        assertEquals("求出更多教学", ((CourseStarComData) activity.adapter.getItem(0)).getContent());
    }

    @Test
    public void aPostedCommentIsAddedOnTheServerAndListedFirst() throws Exception {
        logIn(1, "token-u1");
        final StarCommentActivity activity = open("Style", 1);
        waitFor(() -> activity.adapter.getCount() == 1);
        // The outer spaces are trimmed and the inner one is kept. The new comment goes first, and
        // the edit box is emptied after sending.
        activity.contentEdit.setText(" 民谣 真好听 ");
        activity.findViewById(R.id.iv_starcom_send).performClick();
        waitFor(() -> activity.adapter.getCount() == 2);
        assertEquals(2, comments("type", 1));
        assertEquals("民谣 真好听", ((CourseStarComData) activity.adapter.getItem(0)).getContent());
        assertEquals("", activity.contentEdit.getText().toString());
    }

    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        logIn(1, "token-u1");
        final StarCommentActivity activity = open("Star", 1);
        waitFor(() -> activity.adapter.getCount() == 2);
        activity.contentEdit.setText("   ");
        activity.findViewById(R.id.iv_starcom_send).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        // The refused comment leaves the server's count for the star at 2.
        assertEquals(2, comments("star", 1));
    }

    @Test
    public void postingWhenLoggedOutAsksToLogIn() throws Exception {
        final StarCommentActivity activity = open("Star", 1);
        activity.contentEdit.setText("好");
        activity.findViewById(R.id.iv_starcom_send).performClick();
        // Logged out, sending asks to log in, and nothing is posted.
        assertNotNull(dialogWith("需要登录后才能进行后续操作，是否登录？"));
        assertEquals(2, comments("star", 1));
    }
}
