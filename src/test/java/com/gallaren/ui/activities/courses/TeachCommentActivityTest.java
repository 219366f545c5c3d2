/*
 * Checks TeachCommentActivity for a video id passed as "VideoId": a logged-in post is stored in
 * the stub server's comments table and listed first, while a logged-out post leads to the login
 * screen and stores nothing. The comments helper counts server rows directly, so the asserts check
 * the server as well as the screen.
 */
package com.gallaren.ui.activities.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.gallaren.AppTestCase;
import com.gallaren.R;
import com.gallaren.common.util.UserSession;
import com.gallaren.ui.activities.woniu.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class TeachCommentActivityTest extends AppTestCase {

    private TeachCommentActivity open(int videoId) throws Exception {
        final TeachCommentActivity activity = Robolectric.buildActivity(TeachCommentActivity.class,
                new Intent().putExtra("VideoId", videoId)).setup().get();
        waitFor(() -> activity.commentCountView.getText().toString().startsWith("评论("));
        return activity;
    }

    /**
     * Counts rows of the comments table whose Target is "teach" and whose TargetId equals videoId;
     * for 204 this is 1 before any post, matching the count shown when the screen opens.
     */
    private static int comments(int videoId) {
        int n = 0;
        for (JsonObject c : StubServer.data().table("comments")) {
            if ("teach".equals(c.get("Target").getAsString()) && c.get("TargetId").getAsInt() == videoId) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void aPostedCommentIsAddedOnTheServerAndListedFirst() throws Exception {
        logIn(2, "token-u2");
        final TeachCommentActivity activity = open(204);
        assertEquals("评论(1)", activity.commentCountView.getText().toString());
        activity.commentInput.setText("跟着练了三遍");
        activity.findViewById(R.id.iv_teachcomment_send).performClick();
        waitFor(() -> activity.adapter.getCount() == 2);
        assertEquals(2, comments(204));
        assertEquals("跟着练了三遍", activity.adapter.getComment(0).getContent());
        assertEquals("小牛", activity.adapter.getComment(0).getNickName());
        assertEquals("评论(2)", activity.commentCountView.getText().toString());
        // A successful post also leaves UserSession flagged as needing a refresh.
        assertTrue(UserSession.needsRefresh());
    }

    @Test
    public void postingWhenLoggedOutAsksToLogIn() throws Exception {
        TeachCommentActivity activity = open(204);
        activity.commentInput.setText("好");
        activity.findViewById(R.id.iv_teachcomment_send).performClick();
        clickIn(dialogWith("需要登录后才能进行后续操作，是否登录？"), "确定");
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // Still one comment for 204, so the logged-out tap wrote nothing to the server.
        assertEquals(1, comments(204));
    }
}
