/*
 * Robolectric tests for TopicDetailActivity that use the UserForumTestCase helpers. Each test logs
 * in, opens a topic by id through open, and waits for the header or comment rows, which load
 * asynchronously, before it acts. The assertions check both the rendered views and the records
 * held by StubServer, so a passing test shows that a tap reached the server and not only the
 * screen. Started activities are read from the Robolectric shadow rather than launched. The last
 * test is the exception: it starts the comment screen from the captured intent and feeds that
 * screen's result back.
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
import com.gallaren.activity.care.UserActivity;
import com.gallaren.activity.user.UserForumTestCase;

import org.junit.Test;
import org.robolectric.Shadows;

public class TopicDetailActivityTest extends UserForumTestCase {

    /**
     * Every test opens the screen here, so these two extras, the topic id and the source label,
     * are what the activity receives. An unknown id such as "999" goes through the same path.
     */
    private TopicDetailActivity open(String topicId) {
        return start(TopicDetailActivity.class, new Intent().putExtra("topicId", topicId).putExtra("topic_source", "帖子列表"));
    }

    /** the topic header of the comment list (the pull-to-refresh loading row comes first) */
    private static View header(ListView list) {
        // The header comes from the adapter, not from the list's laid-out children, so it exists
        // before layout. getHeaderViewsCount() - 1 picks the last header view: with two header
        // views, position 1 is returned. Later lambdas capture this same View, so their polling
        // sees text set on it in place.
        return list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
    }

    /**
     * The cast is unchecked. An id that is not a TextView throws ClassCastException, and an id
     * missing from parent throws NullPointerException, so the test fails at that lookup.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTopicItsFirstCommentAndTheOtherComments() throws Exception {
        login(2);
        TopicDetailActivity a = open("101");
        final ListView list = listOf(a, R.id.ptr_lv_topic_detail_comment_list);
        final View header = header(list);
        // The header fills in asynchronously, so the wait needs both the first-comment block to be
        // visible and more than one row. Asserting right after open would read empty text.
        waitFor(() -> header.findViewById(R.id.ll_first_comment_layout).getVisibility() == View.VISIBLE && rows(list) > 1);
        assertEquals("第一次完整弹唱《晴天》", text(header, R.id.tv_topic_detail_title));
        assertEquals("吉他", text(header, R.id.tv_topic_detail_class_name));
        assertEquals("#弹唱 #新手 ", text(header, R.id.tv_topic_detail_key_word));
        assertEquals("小明", text(header, R.id.tv_bbs_topic_detail_publish_name));
        assertEquals("1", text(header, R.id.tv_topic_detail_like_num));
        assertEquals("小红", text(header, R.id.tv_topic_detail_first_comment_publisher_name));
        // the first floor shows above the list, the second floor in it (and the closing placeholder row)
        assertEquals(2, rows(list));
        assertEquals("小明", text(row(list, 0), R.id.tv_bbs_comment_publisher_name));
        // someone else's topic offers no delete and no edit
        assertEquals(View.GONE, header.findViewById(R.id.ll_topic_detail_delete).getVisibility());
    }

    @Test
    public void likingTheTopicCountsTheLikeOnTheServer() throws Exception {
        login(1);
        TopicDetailActivity a = open("102");
        final View header = header(listOf(a, R.id.ptr_lv_topic_detail_comment_list));
        waitFor(() -> text(header, R.id.tv_topic_detail_title).length() > 0);
        header.findViewById(R.id.ll_topic_detail_add_like).performClick();
        waitFor(() -> "1".equals(text(header, R.id.tv_topic_detail_like_num)));
        // A like on the topic itself is stored with fellowid "0", while a comment like carries the
        // comment's id ("4" in likingACommentCountsTheLikeOnTheServer). Expecting exactly one
        // record means one click must not write twice.
        assertEquals(1, records("a_bbs_likes", "user_id", "1", "sendid", "102", "fellowid", "0").size());
    }

    @Test
    public void replyOpensTheCommentScreenForTheTopic() throws Exception {
        login(1);
        TopicDetailActivity a = open("102");
        final View header = header(listOf(a, R.id.ptr_lv_topic_detail_comment_list));
        waitFor(() -> text(header, R.id.tv_topic_detail_title).length() > 0);
        header.findViewById(R.id.tv_topic_detail_reply).performClick();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(AddCommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("Topic_ID"));
        // A reply to the topic itself passes comment id "0", the same marker the like record uses.
        // A reply to a comment passes that comment's id instead, which the last test checks with
        // "4".
        assertEquals("0", next.getStringExtra("Topic_CommentID"));
        assertEquals("2", next.getStringExtra("Topic_publisherId"));
        assertEquals("2", next.getStringExtra("Topic_typeId"));
    }

    @Test
    public void theAuthorOfTheTopicOpensFromTheAvatar() throws Exception {
        login(1);
        TopicDetailActivity a = open("102");
        final View header = header(listOf(a, R.id.ptr_lv_topic_detail_comment_list));
        waitFor(() -> text(header, R.id.tv_topic_detail_title).length() > 0);
        header.findViewById(R.id.iv_topic_detail_pubsher_portrait).performClick();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("user_id_go_care"));
    }

    @Test
    public void theAuthorDeletesTheTopic() throws Exception {
        login(1);
        TopicDetailActivity a = open("101");
        final View header = header(listOf(a, R.id.ptr_lv_topic_detail_comment_list));
        // The delete control is GONE for the account from login(2) in the first test. Waiting for
        // it to become VISIBLE therefore also checks that the account from login(1) is treated as
        // the author of topic 101.
        waitFor(() -> header.findViewById(R.id.ll_topic_detail_delete).getVisibility() == View.VISIBLE);
        header.findViewById(R.id.ll_topic_detail_delete).performClick();
        confirmDialog();
        // The activity finishes itself after the delete. The checks then show that the topic and
        // every comment whose parentsendid is "101" were removed together.
        waitFor(a::isFinishing);
        assertNull(stubserver.StubServer.data().find("a_bbs_sends", "bbs_sendid", "101"));
        assertTrue(records("a_fellows", "parentsendid", "101").isEmpty());
    }

    @Test
    public void theAuthorOfACommentDeletesIt() throws Exception {
        login(1);
        TopicDetailActivity a = open("101");
        final ListView list = listOf(a, R.id.ptr_lv_topic_detail_comment_list);
        waitFor(() -> rows(list) > 1);
        View own = row(list, 0);
        assertEquals(View.VISIBLE, own.findViewById(R.id.ll_comment_item_delete).getVisibility());
        own.findViewById(R.id.ll_comment_item_delete).performClick();
        confirmDialog();
        // The count goes from 2 rows to 1, which leaves only the closing placeholder row. The
        // server check confirms that comment "4" is gone from a_fellows.
        waitFor(() -> rows(list) == 1);
        assertNull(stubserver.StubServer.data().find("a_fellows", "bbsfellowid", "4"));
    }

    @Test
    public void aDeletedTopicShowsThatItIsGone() throws Exception {
        login(1);
        TopicDetailActivity a = open("999");
        // An unknown id ends in the no-data view with the topic_deleted hint and the content
        // layout hidden, not in an empty detail screen.
        waitFor(() -> a.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.content_layout).getVisibility());
        assertEquals(a.getString(R.string.topic_deleted), ((TextView) a.findViewById(R.id.hint_text)).getText().toString());
    }

    @Test
    public void likingACommentCountsTheLikeOnTheServer() throws Exception {
        login(2);
        TopicDetailActivity a = open("101");
        final ListView list = listOf(a, R.id.ptr_lv_topic_detail_comment_list);
        waitFor(() -> rows(list) > 1);
        row(list, 0).findViewById(R.id.ll_comment_item_add_like).performClick();
        waitFor(() -> "1".equals(text(row(list, 0), R.id.tv_bbs_comment_like_num)));
        assertEquals(1, records("a_bbs_likes", "user_id", "2", "sendid", "101", "fellowid", "4").size());
    }

    @Test
    public void aCommentWrittenOnTheCommentScreenIsListedAfterReturning() throws Exception {
        login(2);
        TopicDetailActivity a = open("101");
        final ListView list = listOf(a, R.id.ptr_lv_topic_detail_comment_list);
        waitFor(() -> rows(list) == 2);
        row(list, 0).findViewById(R.id.ll_comment_item_reply).performClick();
        Intent reply = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals("4", reply.getStringExtra("Topic_CommentID"));
        AddCommentActivity comment = start(AddCommentActivity.class, reply);
        typeInEditor((android.webkit.WebView) comment.findViewById(R.id.editor_add_comment), "一起加油");
        click(comment, R.id.rightText);
        waitFor(comment::isFinishing);
        // Robolectric does not deliver results between activities on its own, so RESULT_OK is
        // handed back by hand. The list must then grow from 2 to 3 rows, with the new comment at
        // position 1, after the existing one.
        Shadows.shadowOf(a).receiveResult(reply, android.app.Activity.RESULT_OK, null);
        waitFor(() -> rows(list) == 3);
        assertEquals("小红", text(row(list, 1), R.id.tv_bbs_comment_publisher_name));
    }
}
