/*
 * Checks TeachStyleDeActivity in its two modes: with a "StyleId" it shows the style's comment
 * count, videos and archives, and with a topic "code" it lists only videos and hides the comment
 * button. Each screen it opens is read back from the started intents.
 */
package com.gallaren.ui.activities.courses;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.gallaren.AppTestCase;
import com.gallaren.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TeachStyleDeActivityTest extends AppTestCase {

    @Test
    public void showsTheStyleAndItsVideosAndOpensOne() throws Exception {
        final TeachStyleDeActivity activity = Robolectric.buildActivity(TeachStyleDeActivity.class,
                new Intent().putExtra("StyleId", 1)).setup().get();
        waitFor(() -> activity.styleData != null && activity.courseAdapter.getCount() == 3);
        assertEquals("评论(1)", activity.commentsButton.getText().toString());
        assertEquals("教学视频(3)", activity.countText.getText().toString());
        // Position 3 of the refreshable list is expected to start video 206 of style 1.
        clickRow(activity.listView.getRefreshableView(), 3);
        assertEquals(206, nextStarted(activity).getIntExtra("VideoId", 0));
        activity.commentsButton.performClick();
        Intent comments = nextStarted(activity);
        assertEquals(StarCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("Style", comments.getStringExtra("tag"));
        assertEquals(1, comments.getIntExtra("TeachId", 0));
        activity.findViewById(R.id.tv_teachstylede_archives).performClick();
        // The archives extra carries the style's HTML text as the server holds it, tags included.
        assertEquals("<p>民谣弹唱的基本技巧。</p>", nextStarted(activity).getStringExtra("strArchives"));
    }

    @Test
    public void aTopicListsItsVideosWithoutArchivesOrComments() throws Exception {
        final TeachStyleDeActivity activity = Robolectric.buildActivity(TeachStyleDeActivity.class,
                new Intent().putExtra("code", "Special_recommendation")).setup().get();
        waitFor(() -> activity.courseAdapter.getCount() == 2);
        assertEquals(204, activity.courseAdapter.getItem(0).getId());
        assertEquals(View.GONE, activity.commentsButton.getVisibility());
        // The content layout stays visible even though the comment button is hidden for a topic.
        assertEquals(View.VISIBLE, activity.contentLayout.getVisibility());
    }
}
