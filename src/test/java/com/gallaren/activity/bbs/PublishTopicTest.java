/*
 * Tests the two-step topic publisher. PublishTopicActivity checks title, content and category,
 * then hands the title and category id to PublishTopicNextActivity. That screen publishes the text
 * of test.txt on external storage as the content, takes keywords and stores the topic, and records
 * reads the server's a_bbs_sends table to check it.
 */
package com.gallaren.activity.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.activity.user.UserForumTestCase;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Publishing a topic: title and content, category, then keywords (and editing one). */
public class PublishTopicTest extends UserForumTestCase {

    /**
     * Writes a file at the root of external storage; the keyword step publishes whatever test.txt
     * holds as the topic content.
     */
    private static void write(String name, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), name));
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void theCategoryListShowsTheServersCategoriesAndThePickReachesThePublishScreen() throws Exception {
        login(1);
        PublishTopicActivity publish = start(PublishTopicActivity.class);
        click(publish, R.id.ll_publish_topic_choise_type);
        assertEquals(TopicTypeChoiseActivity.class.getName(),
                Shadows.shadowOf(publish).getNextStartedActivity().getComponent().getClassName());

        // Started on its own rather than from the recorded intent, and no result is handed back,
        // yet the pick below still reaches the publish screen.
        TopicTypeChoiseActivity choice = start(TopicTypeChoiseActivity.class);
        final ListView list = listOf(choice, R.id.lv_topic_type_list);
        // Waits for the server's categories to fill the list with four rows, 声乐 being row 1.
        waitFor(() -> rows(list) == 4);
        assertEquals("声乐", ((TextView) row(list, 1).findViewById(R.id.tv_bbs_type_name)).getText().toString());
        clickRow(list, 1);
        assertTrue(choice.isFinishing());
        assertEquals("声乐", ((TextView) publish.findViewById(R.id.tv_topic_type_name)).getText().toString());
    }

    @Test
    public void titleContentAndCategoryGoOnToTheKeywordStep() throws Exception {
        login(1);
        // Topic_Type and Topic_TypeId start the screen with a category already chosen.
        PublishTopicActivity a = start(PublishTopicActivity.class,
                new Intent().putExtra("Topic_Type", "吉他").putExtra("Topic_TypeId", "1"));
        ((EditText) a.findViewById(R.id.et_publish_topic_title)).setText("新买的吉他");
        typeInEditor((WebView) a.findViewById(R.id.editor_publish_content), "<p>音色很温暖，推荐给大家。</p>");
        click(a, R.id.rightText);
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(PublishTopicNextActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("新买的吉他", next.getStringExtra("topic_title"));
        // The keyword step gets the title and the category id through the intent.
        assertEquals("1", next.getStringExtra("Topic_TypeId"));
    }

    @Test
    public void aTopicNeedsATitleEightCharactersAndACategory() throws Exception {
        login(1);
        PublishTopicActivity a = start(PublishTopicActivity.class);
        EditText title = (EditText) a.findViewById(R.id.et_publish_topic_title);
        WebView editor = (WebView) a.findViewById(R.id.editor_publish_content);
        // The checks run in order, title first, and each failure stops at its own toast.
        click(a, R.id.rightText);
        assertEquals("请输入帖子标题", toast());
        title.setText("新买的吉他");
        // This input is fourteen characters as typed, yet it is refused as under eight. So markup
        // and the non-breaking space do not count, leaving 很好听.
        typeInEditor(editor, "很好听 &nbsp;<br>");
        click(a, R.id.rightText);
        assertEquals("帖子内容不得少于8个字", toast());
        // Twelve characters of text inside the paragraph pass the length check; with no category
        // chosen, the third check fails.
        typeInEditor(editor, "<p>音色很温暖，推荐给大家。</p>");
        click(a, R.id.rightText);
        assertEquals("请选择帖子类别", toast());
        // No rejection started the next step.
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void publishingAddsTheTopicWithItsKeywords() throws Exception {
        login(1);
        write("test.txt", "<p>音色很温暖，推荐给大家。</p>");
        PublishTopicNextActivity a = start(PublishTopicNextActivity.class, new Intent().putExtra("topic_title", "新买的吉他")
                .putExtra("Topic_TypeId", "1"));
        ((EditText) a.findViewById(R.id.et_publish_topic_key_word)).setText("#新手 #音色");
        click(a, R.id.rightText);
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        // The new topic is matched by title, author and category id, and exactly one must exist.
        List<JsonObject> added = records("a_bbs_sends", "title", "新买的吉他", "user_id", "1", "bbs_cid", "1");
        assertEquals(1, added.size());
        assertEquals("<p>音色很温暖，推荐给大家。</p>", added.get(0).get("content").getAsString());
        assertEquals("[{\"label_id\":\"2\",\"label_name\":\"新手\"},{\"label_id\":\"5\",\"label_name\":\"音色\"}]",
                added.get(0).get("label").toString());
    }

    @Test
    public void editingATopicChangesItOnTheServer() throws Exception {
        login(1);
        write("test.txt", "<p>练了两个月，扫弦稳定多了。</p>");
        // Topic_Id names topic 101, which the send below changes; the keyword field starts empty.
        PublishTopicNextActivity a = start(PublishTopicNextActivity.class, new Intent().putExtra("topic_title", "完整弹唱《晴天》")
                .putExtra("Topic_TypeId", "1").putExtra("Topic_Id", "101"));
        assertEquals("", ((EditText) a.findViewById(R.id.et_publish_topic_key_word)).getText().toString());
        click(a, R.id.rightText);
        waitFor(a::isFinishing);
        JsonObject topic = records("a_bbs_sends", "bbs_sendid", "101").get(0);
        assertEquals("完整弹唱《晴天》", topic.get("title").getAsString());
        // Title and content of topic 101 now match the extras and test.txt.
        assertEquals("<p>练了两个月，扫弦稳定多了。</p>", topic.get("content").getAsString());
        assertFalse(records("a_bbs_sends", "bbs_sendid", "101").isEmpty());
    }
}
