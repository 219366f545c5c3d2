/*
 * Drives StarDetailsActivity under Robolectric for a star id passed as the "StarId" extra, and
 * checks what it shows and which screen each tap starts. Every test builds the screen through
 * open, which gates on the loaded archive text and video list before any assertion. The expected
 * counts, texts and ids are those of the stub server's data. Started screens are read back with
 * nextStarted, and the follow button's login prompt is found by its message text.
 */
package com.gallaren.ui.activities.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;

import com.gallaren.AppTestCase;
import com.gallaren.R;
import com.gallaren.ui.activities.woniu.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StarDetailsActivityTest extends AppTestCase {

    /**
     * The wait requires both the archive text and the adapter to be non-empty, so a test that
     * reads either one never acts on a half-loaded screen.
     */
    private StarDetailsActivity open(int starId) throws Exception {
        Intent intent = new Intent().putExtra("StarId", starId);
        final StarDetailsActivity activity = Robolectric.buildActivity(StarDetailsActivity.class, intent).setup().get();
        waitFor(() -> activity.archivesText.length() > 0 && activity.adapter.getCount() > 0);
        return activity;
    }

    @Test
    public void showsTheStarAndTheStarsVideosAndOpensOne() throws Exception {
        StarDetailsActivity activity = open(1);
        assertEquals("评论(2)", activity.commentsView.getText().toString());
        assertEquals("教学视频(2)", activity.numView.getText().toString());
        // Tapping list position 2 is expected to start TeachDetailsActivity for video 202, the id
        // checked below.
        clickRow(activity.listView.getRefreshableView(), 2);
        Intent next = nextStarted(activity);
        assertEquals(TeachDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(202, next.getIntExtra("VideoId", 0));
    }

    @Test
    public void archivesAndCommentsOpenTheirScreensForTheStar() throws Exception {
        StarDetailsActivity activity = open(2);
        activity.findViewById(R.id.tv_starde_archives).performClick();
        Intent archives = nextStarted(activity);
        assertEquals(ArchivesActivity.class.getName(), archives.getComponent().getClassName());
        assertEquals("<p>民谣歌手，代表作《成都》。</p>", archives.getStringExtra("strArchives"));
        assertEquals("http://203.0.113.10:6687/res/images/star-2-intro.png", archives.getStringExtra("IntroducePhotoUrl"));
        activity.findViewById(R.id.tv_starde_comments).performClick();
        Intent comments = nextStarted(activity);
        assertEquals(StarCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(2, comments.getIntExtra("TeachId", 0));
        assertEquals("Star", comments.getStringExtra("tag"));
    }

    @Test
    public void followingWhenLoggedOutAsksToLogIn() throws Exception {
        StarDetailsActivity activity = open(1);
        activity.findViewById(R.id.layout_starde_focus).performClick();
        Dialog dialog = dialogWith("需要登录后才能进行后续操作，是否登录？");
        assertNotNull(dialog);
        clickIn(dialog, "确定");
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
