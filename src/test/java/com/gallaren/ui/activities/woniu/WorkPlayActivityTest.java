/*
 * Plays a work given by VideoId and VideoType and checks the screen against the stub server's
 * works and users. play waits for the loaded workPlay and the comment count label before
 * returning. workIds reads a work's Praises or Collections array from the server. Praise, collect
 * and follow are toggled by their buttons and confirmed in workPlay's flags and in the server's
 * arrays. A typed report is stored with the work's audio address and closes the screen, and the
 * all-comments link passes the same id and type on.
 */
package com.gallaren.ui.activities.woniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.gallaren.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** A work played: its owner and counts, its newest comments, praise, collect, follow, report. */
public class WorkPlayActivityTest extends WoniuTestCase {

    private static WorkPlayActivity play(int videoId, int videoType) throws Exception {
        final WorkPlayActivity play = start(WorkPlayActivity.class,
                new Intent().putExtra("VideoId", videoId).putExtra("VideoType", videoType));
        final TextView commentNum = (TextView) play.findViewById(R.id.tv_workplay_comment_num);
        // The wait covers the label's prefix as well as workPlay, so the comments are shown before
        // tests read them.
        waitFor(() -> play.workPlay != null && commentNum.getText().toString().startsWith("评论("));
        return play;
    }

    /**
     * Looks up the work by Id and collects one integer for each entry of the named array.
     */
    private static List<Integer> workIds(int workId, String field) {
        List<Integer> ids = new ArrayList<Integer>();
        for (JsonElement e : StubServer.data().find("works", "Id", workId).getAsJsonArray(field)) {
            ids.add(e.getAsInt());
        }
        return ids;
    }

    @Test
    public void theWorkShowsItsOwnerCountsAndComments() throws Exception {
        WorkPlayActivity play = play(301, 1);
        assertEquals("小牛", ((TextView) play.findViewById(R.id.tv_workplay_starname)).getText().toString());
        assertEquals("3", ((TextView) play.findViewById(R.id.tv_workplay_praise_num)).getText().toString());
        assertEquals("评论(2)", ((TextView) play.findViewById(R.id.tv_workplay_comment_num)).getText().toString());
        // The newest comment is listed first.
        assertEquals(Arrays.asList("吉他再稳一点就完美了", "唱得真好！"),
                rowTexts((ListView) play.findViewById(R.id.lv_workplay_comment_list), R.id.tv_item_starcom_content));

        click(play, R.id.tv_workplay_allcomment);
        Intent all = nextStarted(play);
        assertEquals(WorkCommentActivity.class.getName(), all.getComponent().getClassName());
        // 0 is the default for a missing extra, so these checks fail if either extra is not passed
        // on.
        assertEquals(301, all.getIntExtra("VideoId", 0));
        assertEquals(1, all.getIntExtra("VideoType", 0));
    }

    @Test
    public void anOriginalWorkPlaysToo() throws Exception {
        WorkPlayActivity play = play(401, 2);
        assertEquals("小牛", ((TextView) play.findViewById(R.id.tv_workplay_starname)).getText().toString());
        assertEquals("评论(1)", ((TextView) play.findViewById(R.id.tv_workplay_comment_num)).getText().toString());
    }

    @Test
    public void praiseAndCollectChangeTheWorkOnTheServer() throws Exception {
        logIn(2, "token-u2");
        final WorkPlayActivity play = play(303, 1);
        click(play, R.id.iv_workplay_praise);
        waitFor(() -> play.workPlay.getIsPraise() == 1);
        assertTrue(workIds(303, "Praises").contains(2));

        click(play, R.id.iv_workplay_collect);
        waitFor(() -> play.workPlay.getIsCollection() == 1);
        assertTrue(workIds(303, "Collections").contains(2));

        // A second click on collect removes user 2 again, so the button toggles.
        click(play, R.id.iv_workplay_collect);
        waitFor(() -> play.workPlay.getIsCollection() == 0);
        assertFalse(workIds(303, "Collections").contains(2));
    }

    @Test
    public void theOwnerIsFollowedFromTheWork() throws Exception {
        logIn(2, "token-u2");
        final WorkPlayActivity play = play(303, 1);
        // User 2 starts out not following the owner of work 303, who is user 3 by the server's
        // Focus check below.
        assertEquals(0, play.workPlay.getIsFocus());
        click(play, R.id.ib_workplay_focus);
        waitFor(() -> play.workPlay.getIsFocus() == 1);
        assertTrue(ids(2, "Focus").contains(3));

        click(play, R.id.ib_workplay_focus);
        waitFor(() -> play.workPlay.getIsFocus() == 0);
        assertFalse(ids(2, "Focus").contains(3));
    }

    @Test
    public void aTypedReportReachesTheServer() throws Exception {
        logInAsAwo();
        final WorkPlayActivity play = play(301, 1);
        click(play, R.id.iv_workplay_more);
        play.morePopup.getContentView().findViewById(R.id.pop_workplay_report).performClick();
        clickIn(dialogWith("其他原因"), "其他原因");

        Dialog report = dialogWith("举报内容");
        inputOf(report).setText("抄袭别人的作品");
        clickIn(report, "发送");
        // Unlike a report on the user page, a report on a work closes the play screen.
        waitFor(() -> play.isFinishing());

        List<JsonObject> sent = records("reports", "Remark", "抄袭别人的作品");
        assertEquals(1, sent.size());
        // The report's Content is the work's audio address.
        assertEquals("http://203.0.113.10:6687/res/audio/work-301.aac", sent.get(0).get("Content").getAsString());
        assertEquals("举报成功，我们会尽快处理", toast());
    }
}
