/*
 * Tests the full comment list of a work. open starts it with VideoId and VideoType extras and
 * waits until the adapter holds at least one comment. A comment posted by user 1 lands at the top,
 * is stored once on the stub server and clears the input. Blank text and a logged-out user are
 * both stopped before anything is sent.
 */
package com.gallaren.ui.activities.woniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ListView;

import com.gallaren.R;

import org.junit.Test;

import java.util.Arrays;

/** All the comments of a work, and commenting on it. */
public class WorkCommentActivityTest extends WoniuTestCase {

    private static WorkCommentActivity open(int videoId, int videoType) throws Exception {
        final WorkCommentActivity comments = start(WorkCommentActivity.class,
                new Intent().putExtra("VideoId", videoId).putExtra("VideoType", videoType));
        waitFor(() -> comments.adapter.getCount() > 0);
        return comments;
    }

    @Test
    public void aPostedCommentIsListed() throws Exception {
        logInAsAwo();
        final WorkCommentActivity comments = open(401, 2);
        type(comments, R.id.et_workcomment_content, "副歌太好听了 & 循环中");
        click(comments, R.id.iv_workcomment_send);
        // Work 401 starts with one comment, so a count of two means the new one was added.
        waitFor(() -> comments.adapter.getCount() == 2);

        ListView list = comments.commentListView.getRefreshableView();
        // The new comment comes first, above the older one, and its ampersand comes back
        // unchanged.
        assertEquals(Arrays.asList("副歌太好听了 & 循环中", "旋律很好听"), rowTexts(list, R.id.tv_item_starcom_content));
        assertEquals("阿蜗", comments.adapter.getComment(0).getNickName());
        assertEquals(1, records("comments", "Content", "副歌太好听了 & 循环中").size());
        assertEquals("", comments.commentInput.getText().toString());
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        logInAsAwo();
        WorkCommentActivity comments = open(301, 1);
        // The table size is taken before the attempt and compared after it, so any stored comment
        // would show.
        int before = stubserver.StubServer.data().table("comments").size();
        type(comments, R.id.et_workcomment_content, "   ");
        click(comments, R.id.iv_workcomment_send);
        assertEquals("评论内容不能为空", toast());
        assertEquals(before, stubserver.StubServer.data().table("comments").size());
    }

    @Test
    public void commentingAsksALoggedOutUserToLogIn() throws Exception {
        WorkCommentActivity comments = open(301, 1);
        type(comments, R.id.et_workcomment_content, "好听");
        click(comments, R.id.iv_workcomment_send);
        assertNotNull(dialogWith("需要登录后才能进行后续操作，是否登录？"));
    }
}
