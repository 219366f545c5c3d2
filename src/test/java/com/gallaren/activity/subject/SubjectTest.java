/*
 * Covers the subject list, a subject's web page and its comment screen against stub data. The
 * subject helper turns an a_subjects record into the bean passed by intent, and tests start the
 * screens directly with it. Each test waits for an asynchronous load by row count or visibility.
 * It then checks both the rows and the a_fellows or a_bbs_likes records that the actions write.
 */
package com.gallaren.activity.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.activity.user.UserForumTestCase;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.model.bean.Subject;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.List;

import stubserver.StubServer;

/** The subject list, a subject's page and its comments. */
public class SubjectTest extends UserForumTestCase {

    private static Subject subject(String id) {
        // Ids are looked up as strings, matching how the tests pass "1" and "2".
        return JsonUtils.fromJson(StubServer.data().find("a_subjects", "id", id).toString(), Subject.class);
    }

    @Test
    public void theListShowsTheSubjectsAndOpensTheTappedOne() throws Exception {
        SubjectActivity a = start(SubjectActivity.class);
        final RecyclerView list = ((PullToRefreshRecyclerView) a.findViewById(R.id.subject_recycleview)).getRefreshableView();
        // Waits for both subjects before laying out, so the second row exists.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Measuring and laying out at 480 by 3000 creates the row views that
        // findViewHolderForAdapterPosition returns.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("唱歌跑调怎么办", ((TextView) second.findViewById(R.id.subject_title)).getText().toString());
        second.performClick();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(SubjectDetailActivity.class.getName(), next.getComponent().getClassName());
        // The tapped second row carries subject id "2" to the detail screen.
        assertEquals("2", ((Subject) next.getParcelableExtra(Keys.IntentKeys.subject)).getId());
    }

    @Test
    public void theSubjectPageLoadsItsArticleShowsTheCommentCountAndOpensTheComments() throws Exception {
        login(1);
        SubjectDetailActivity a = start(SubjectDetailActivity.class, new Intent().putExtra(Keys.IntentKeys.subject, subject("1")));
        final WebView page = (WebView) a.findViewById(R.id.subject_webview);
        waitFor(() -> Shadows.shadowOf(page).getLastLoadedUrl() != null);
        // The article URL carries the subject id and user 1's session token, so it depends on the
        // login(1) above.
        assertEquals("https://forum.example/topic/detail.html?id=1&token=a-token-1", Shadows.shadowOf(page).getLastLoadedUrl());
        // The comment button shows the count for subject 1, which has a single stored comment.
        assertEquals("1", text(a, R.id.comment_button));
        click(a, R.id.subject_comment);
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(SubjectCommentActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theCommentsListAndANewCommentIsAddedAndListed() throws Exception {
        login(1);
        SubjectCommentActivity a = start(SubjectCommentActivity.class, new Intent().putExtra(Keys.IntentKeys.subject, subject("1")));
        final ListView list = listOf(a, R.id.comment_listview);
        waitFor(() -> rows(list) == 1);
        assertEquals("@小明 唱得真好听！", ((TextView) row(list, 0).findViewById(R.id.fellow_content)).getText().toString());
        View send = a.findViewById(R.id.send_button);
        // Before any text is typed the send button has no listener; typing arms it, so the later
        // click sends.
        assertFalse("nothing to send yet", send.hasOnClickListeners());

        ((EditText) a.findViewById(R.id.send_edit)).setText("选琴先看预算");
        send.performClick();
        waitFor(() -> rows(list) == 2);
        // With the new comment the title count goes from 1 to 2.
        assertEquals("2条评论", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
        // Both fields hold strings, so the query uses "1" for subject 1 and for user 1.
        List<JsonObject> added = records("a_fellows", "parentsendid", "1", "userid", "1");
        assertEquals("选琴先看预算", added.get(0).get("content").getAsString());
    }

    @Test
    public void replyingToACommentSendsTheTextWithoutTheName() throws Exception {
        login(1);
        SubjectCommentActivity a = start(SubjectCommentActivity.class, new Intent().putExtra(Keys.IntentKeys.subject, subject("1")));
        final ListView list = listOf(a, R.id.comment_listview);
        waitFor(() -> rows(list) == 1);
        clickRow(list, 0);
        EditText edit = (EditText) a.findViewById(R.id.send_edit);
        // Tapping a comment prefills "@" plus the author's name and a space, and the reply text is
        // appended after it.
        assertEquals("@小红 ", edit.getText().toString());
        edit.append("谢谢");
        a.findViewById(R.id.send_button).performClick();
        waitFor(() -> rows(list) == 2);
        JsonObject reply = records("a_fellows", "parentsendid", "1", "userid", "1").get(0);
        // The stored content is only the appended text, without the prefix, and parentuserid
        // records the replied-to author, user 2.
        assertEquals("谢谢", reply.get("content").getAsString());
        assertEquals("2", reply.get("parentuserid").getAsString());
    }

    @Test
    public void aSubjectWithoutCommentsShowsTheEmptyHint() throws Exception {
        login(1);
        SubjectCommentActivity a = start(SubjectCommentActivity.class, new Intent().putExtra(Keys.IntentKeys.subject, subject("2")));
        // Subject 2 has no stored comments, so the empty hint shows and the list has no rows.
        waitFor(() -> a.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertTrue(rows(listOf(a, R.id.comment_listview)) == 0);
    }

    @Test
    public void likingACommentCountsIt() throws Exception {
        login(1);
        SubjectCommentActivity a = start(SubjectCommentActivity.class, new Intent().putExtra(Keys.IntentKeys.subject, subject("1")));
        final ListView list = listOf(a, R.id.comment_listview);
        waitFor(() -> rows(list) == 1);
        row(list, 0).findViewById(R.id.like_button).performClick();
        // The count is read from the like button's own text, which becomes "1" once the like is
        // stored.
        waitFor(() -> "1".equals(((TextView) row(list, 0).findViewById(R.id.like_button)).getText().toString()));
        assertEquals(1, records("a_bbs_likes", "user_id", "1", "sendid", "1", "fellowid", "1").size());
    }
}
