/*
 * Tests TopicListActivity in the modes chosen by its intent extras: "Type" 5 lists the logged-in
 * account's own topics, "Type" 6 lists liked topics, and type_other_account with user_id lists
 * another user's topics. Each test waits for rows to load, then taps, long-presses or likes a row,
 * and checks both the row's text and the StubServer records.
 */
package com.gallaren.activity.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.activity.user.UserForumTestCase;

import org.junit.Test;
import org.robolectric.Shadows;

import stubserver.StubServer;

public class TopicListActivityTest extends UserForumTestCase {

    private TopicListActivity myTopics() {
        return start(TopicListActivity.class, new Intent().putExtra("Type", 5).putExtra("title_text", "我的帖子"));
    }

    @Test
    public void listsTheUsersOwnTopicsAndOpensTheTappedOne() throws Exception {
        login(1);
        TopicListActivity a = myTopics();
        final ListView list = listOf(a, R.id.ptr_lv_type_topic_list);
        waitFor(() -> rows(list) > 0);
        // This account has one topic, id 101, whose like count starts at "1". The next test
        // expects "2" after a like, so both tests depend on the same starting data.
        assertEquals(1, rows(list));
        View row = row(list, 0);
        assertEquals("第一次完整弹唱《晴天》", ((TextView) row.findViewById(R.id.tv_bbs_topic_content)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_bbs_topic_like_num)).getText().toString());

        row.findViewById(R.id.ll_topic_item_layout).performClick();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("topicId"));
    }

    @Test
    public void likingATopicAddsTheLikeOnTheServer() throws Exception {
        login(1);
        TopicListActivity a = myTopics();
        final ListView list = listOf(a, R.id.ptr_lv_type_topic_list);
        waitFor(() -> rows(list) > 0);
        row(list, 0).findViewById(R.id.ll_add_topic_like).performClick();
        waitFor(() -> "2".equals(((TextView) row(list, 0).findViewById(R.id.tv_bbs_topic_like_num)).getText().toString()));
        assertEquals(1, records("a_bbs_likes", "user_id", "1", "sendid", "101", "fellowid", "0").size());
    }

    @Test
    public void deletingOwnTopicRemovesItAfterConfirming() throws Exception {
        login(1);
        TopicListActivity a = myTopics();
        final ListView list = listOf(a, R.id.ptr_lv_type_topic_list);
        waitFor(() -> rows(list) > 0);
        // Deleting goes through a long press on the row and then a confirmation dialog, not a
        // visible button. Once the last row is gone, the empty view must appear.
        row(list, 0).findViewById(R.id.ll_topic_item_layout).performLongClick();
        confirmDialog();
        waitFor(() -> rows(list) == 0);
        assertNull(StubServer.data().find("a_bbs_sends", "bbs_sendid", "101"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_data_view_topic_list).getVisibility());
    }

    @Test
    public void unlikingInTheLikedListRemovesTheTopic() throws Exception {
        login(2);
        TopicListActivity a = start(TopicListActivity.class, new Intent().putExtra("Type", 6));
        final ListView list = listOf(a, R.id.ptr_lv_type_topic_list);
        waitFor(() -> rows(list) > 0);
        assertEquals(1, rows(list));
        // In the liked list the same like button turns the like off. The list then drops the topic
        // instead of only lowering its count, and no like record remains for that user and topic.
        row(list, 0).findViewById(R.id.ll_add_topic_like).performClick();
        waitFor(() -> rows(list) == 0);
        assertTrue(records("a_bbs_likes", "user_id", "2", "sendid", "101").isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_data_view_topic_list).getVisibility());
    }

    @Test
    public void anotherUsersTopicsAreListedAndACommentAddedElsewhereIsCounted() throws Exception {
        login(1);
        TopicListActivity a = start(TopicListActivity.class, new Intent().putExtra("type_other_account", 1).putExtra("user_id", "2"));
        final ListView list = listOf(a, R.id.ptr_lv_type_topic_list);
        waitFor(() -> rows(list) > 0);
        assertEquals(2, rows(list));
        assertEquals("尤克里里常用和弦表整理", ((TextView) row(list, 0).findViewById(R.id.tv_bbs_topic_content)).getText().toString());

        // The comment is added from a separately started AddCommentActivity while this list stays
        // open. The wait shows the message count on row 0 updating to "1" without the test
        // reloading the list.
        AddCommentActivity comment = start(AddCommentActivity.class, new Intent().putExtra("Topic_ID", "103")
                .putExtra("Topic_CommentID", "0").putExtra("Topic_publisherId", "2").putExtra("Topic_typeId", "3"));
        typeInEditor((android.webkit.WebView) comment.findViewById(R.id.editor_add_comment), "收藏了");
        click(comment, R.id.rightText);
        waitFor(() -> "1".equals(((TextView) row(list, 0).findViewById(R.id.tv_bbs_topic_message_num)).getText().toString()));
    }
}
