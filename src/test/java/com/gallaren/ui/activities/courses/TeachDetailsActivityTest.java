/*
 * Checks TeachDetailsActivity for a video id passed as "VideoId": title, star, comments, play
 * count and the favourite button, compared with the stub server's courses table. The video and
 * favourite helpers read that table directly, so the favourite tests check what the server stored,
 * not just the screen. open waits for both the video data and the comment adapter; for an unknown
 * id the data stays null while the adapter still appears, empty.
 */
package com.gallaren.ui.activities.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.gallaren.AppTestCase;
import com.gallaren.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class TeachDetailsActivityTest extends AppTestCase {

    private TeachDetailsActivity open(int videoId) throws Exception {
        final TeachDetailsActivity activity = Robolectric.buildActivity(TeachDetailsActivity.class,
                new Intent().putExtra("VideoId", videoId)).setup().get();
        waitFor(() -> activity.teachData != null && activity.commentAdapter != null);
        return activity;
    }

    /**
     * Linear search of the courses table by Id; returns null when no row matches.
     */
    private static JsonObject video(int id) {
        for (JsonObject v : StubServer.data().table("courses")) {
            if (v.get("Id").getAsInt() == id) {
                return v;
            }
        }
        return null;
    }

    /**
     * True when the JSON text of the video's Favourites contains userId as a whole number; the \b
     * boundaries keep user 1 from matching inside 12 or 21. A video without Favourites counts as
     * not favourited, and video must find the id or v.has throws a NullPointerException.
     */
    private static boolean favourite(int videoId, int userId) {
        JsonObject v = video(videoId);
        return v.has("Favourites") && v.get("Favourites").toString().matches(".*\\b" + userId + "\\b.*");
    }

    @Test
    public void showsTheVideoAndItsCommentsAndOpensAllComments() throws Exception {
        TeachDetailsActivity activity = open(201);
        assertEquals("歌曲：南山南 吉他弹唱", activity.songNameText.getText().toString());
        assertEquals("马頔", activity.starNameText.getText().toString());
        assertEquals("1", activity.commentCountText.getText().toString());
        assertEquals("讲得很清楚，学会了", activity.commentAdapter.getComment(0).getContent());
        activity.allCommentText.performClick();
        Intent next = nextStarted(activity);
        assertEquals(TeachCommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(201, next.getIntExtra("VideoId", 0));
    }

    @Test
    public void playingCountsOnePlayMore() throws Exception {
        final TeachDetailsActivity activity = open(203);
        activity.coverImageView.performClick();
        // One tap on the cover is expected to raise both the label and the server's Popularity to
        // 8121.
        waitFor(() -> "8121".equals(activity.playCountText.getText().toString()));
        assertEquals(8121, video(203).get("Popularity").getAsInt());
    }

    @Test
    public void theStarAddsAndRemovesTheFavouriteOnTheServer() throws Exception {
        logIn(1, "token-u1");
        final TeachDetailsActivity activity = open(204);
        activity.collectButton.performClick();
        waitFor(() -> activity.teachData.getFavourite() == 1);
        assertTrue(favourite(204, 1));
        activity.collectButton.performClick();
        waitFor(() -> activity.teachData.getFavourite() == 0);
        assertFalse(favourite(204, 1));
    }

    @Test
    public void theStarWhenLoggedOutAsksToLogIn() throws Exception {
        TeachDetailsActivity activity = open(204);
        activity.collectButton.performClick();
        assertNotNull(dialogWith("需要登录后才能进行后续操作，是否登录？"));
        // The server still holds no favourite of user 1 on video 204, so the logged-out tap stored
        // nothing.
        assertFalse(favourite(204, 1));
    }

    @Test
    public void anUnknownVideoShowsNothing() throws Exception {
        final TeachDetailsActivity activity = Robolectric.buildActivity(TeachDetailsActivity.class,
                new Intent().putExtra("VideoId", 999)).setup().get();
        waitFor(() -> activity.commentAdapter != null);
        assertEquals(null, activity.teachData);
        assertEquals(0, activity.commentAdapter.getCount());
    }
}
