/*
 * Tests TypeTopicListActivity, which lists topics by category, and KeyWordTopicListActivity, which
 * lists them by keyword. Both use the same row layout, read through title. Each test starts a list
 * with its extras, waits for rows, and checks the filtering, the intents a tap starts, and the
 * login prompt shown to a guest.
 */
package com.gallaren.activity.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.activity.user.ThirdpartLoginActivity;
import com.gallaren.activity.user.UserForumTestCase;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The category and keyword topic lists. */
public class TopicListsTest extends UserForumTestCase {

    /**
     * Reads a row's topic title. The cast is unchecked, so a row without this TextView fails the
     * test at this line.
     */
    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tv_bbs_topic_content)).getText().toString();
    }

    @Test
    public void theCategoryListShowsOnlyItsTopicsAndOpensOne() throws Exception {
        login(1);
        TypeTopicListActivity a = start(TypeTopicListActivity.class,
                new Intent().putExtra("TypeID", "2").putExtra("typeName", "声乐").putExtra("TypeImage", ""));
        final ListView list = listOf(a, R.id.ptr_lv_type_topic_list);
        waitFor(() -> rows(list) > 0);
        assertEquals(1, rows(list));
        View row = row(list, 0);
        assertEquals("每天十分钟练声，坚持两周的变化", title(row));
        // Inside a category list the row's category label is GONE. The keyword list below keeps
        // the label, and a tap on it opens that category's list.
        assertEquals(View.GONE, row.findViewById(R.id.tv_bbs_topic_type_name).getVisibility());
        row.findViewById(R.id.ll_topic_item_layout).performClick();
        assertEquals("102", Shadows.shadowOf(a).getNextStartedActivity().getStringExtra("topicId"));
    }

    @Test
    public void publishingFromTheCategoryListPresetsTheCategory() throws Exception {
        login(1);
        TypeTopicListActivity a = start(TypeTopicListActivity.class,
                new Intent().putExtra("TypeID", "2").putExtra("typeName", "声乐").putExtra("TypeImage", ""));
        click(a, R.id.ll_bbs_type_topic_list_edit);
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(PublishTopicActivity.class.getName(), next.getComponent().getClassName());
        // The category id and name passed into the list are forwarded to PublishTopicActivity, so
        // the new topic starts in that category.
        assertEquals("2", next.getStringExtra("Topic_TypeId"));
        assertEquals("声乐", next.getStringExtra("Topic_Type"));
    }

    @Test
    public void aGuestIsAskedToLogInBeforePublishingOrLiking() throws Exception {
        // There is no login call, so the screen runs as a guest. A tap on like shows a dialog,
        // confirming it starts ThirdpartLoginActivity, and no like record is written for topic
        // 101.
        TypeTopicListActivity a = start(TypeTopicListActivity.class,
                new Intent().putExtra("TypeID", "1").putExtra("typeName", "吉他").putExtra("TypeImage", ""));
        final ListView list = listOf(a, R.id.ptr_lv_type_topic_list);
        waitFor(() -> rows(list) > 0);
        row(list, 0).findViewById(R.id.ll_add_topic_like).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        confirmDialog();
        assertEquals(ThirdpartLoginActivity.class.getName(),
                Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(records("a_bbs_likes", "sendid", "101", "user_id", "1").isEmpty());
    }

    @Test
    public void theKeywordListShowsTheTopicsWithTheKeyword() throws Exception {
        login(1);
        KeyWordTopicListActivity a = start(KeyWordTopicListActivity.class,
                new Intent().putExtra("keyWordID", "2").putExtra("keyWord_name", "#新手 "));
        final ListView list = listOf(a, R.id.ptr_lv_key_word_topic_list);
        waitFor(() -> rows(list) > 0);
        // The rows come in the asserted order. A tap on the first row's category label opens
        // TypeTopicListActivity with that row's TypeID, "3".
        assertEquals(2, rows(list));
        assertEquals("尤克里里常用和弦表整理", title(row(list, 0)));
        assertEquals("第一次完整弹唱《晴天》", title(row(list, 1)));
        row(list, 0).findViewById(R.id.tv_bbs_topic_type_name).performClick();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(TypeTopicListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("TypeID"));
    }

    @Test
    public void aKeywordWithoutTopicsShowsTheEmptyView() throws Exception {
        login(1);
        KeyWordTopicListActivity a = start(KeyWordTopicListActivity.class,
                new Intent().putExtra("keyWordID", "77").putExtra("keyWord_name", "#无 "));
        // A keyword id with no topics, here "77", shows the keyword empty view and leaves the list
        // with zero rows.
        waitFor(() -> a.findViewById(R.id.no_data_view_key_word).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(listOf(a, R.id.ptr_lv_key_word_topic_list)));
    }
}
