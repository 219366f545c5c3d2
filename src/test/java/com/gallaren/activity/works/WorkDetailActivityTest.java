/*
 * Exercises the work detail screen against the stub server: comments, favourites, replies,
 * deletion, and paid votes on competition works. Each test logs in a user and opens the screen
 * with the intent a works list would build. It then waits until the header, the list and the
 * comment count are all loaded. Actions go through clicks, and results are read back from the stub
 * server's tables a_fellows, a_works, a_votes and a_users. Comment and reply text is typed into a
 * WorkCommentActivity started from the intent the detail screen queued for a result.
 */
package com.gallaren.activity.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gallaren.R;
import com.gallaren.activity.course.CourseWorksTestCase;
import com.gallaren.common.util.Keys;
import com.gallaren.model.bean.Fellow;
import com.gallaren.model.bean.Works;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A song or competition work: its comments, favourites, votes and replies. */
public class WorkDetailActivityTest extends CourseWorksTestCase {

    /** as a works list opens it: songs in normal mode, competition works in vote mode */
    private static WorkDetailActivity open(int workId, String kind, int mode) throws Exception {
        // The kind is used both as the path segment of api/music/<kind>/<id> and as the JSON field
        // holding the bean, as with song and work below. The mode travels as the keyInt extra.
        Works w = bean(apiGet("api/music/" + kind + "/" + workId, null).getAsJsonObject().get(kind), Works.class);
        final WorkDetailActivity a = start(WorkDetailActivity.class,
                new Intent().putExtra(Keys.IntentKeys.keyInt, mode).putExtra(Keys.IntentKeys.keyObject, w));
        // Waits for three conditions: the header has its work, the list has at least one row, and
        // the screen's fellows match the server's comment count for this work's send id. This
        // keeps every assertion from reading a half-loaded screen.
        waitFor(() -> a.commentHeader.getWork() != null && list(a).getAdapter().getItemCount() > 0
                && a.fellows.size() == comments(w.getSend_id()));
        return a;
    }

    private static RecyclerView list(WorkDetailActivity a) {
        return ((PullToRefreshRecyclerView) a.findViewById(R.id.workdetail_listview)).getRefreshableView();
    }

    /**
     * Counts server comments by comparing parentsendid as a string with the send id. For work 3
     * this starts at 0, and one posted comment makes it 1.
     */
    private static int comments(int sendId) {
        int n = 0;
        for (JsonObject f : StubServer.data().table("a_fellows")) {
            n += f.get("parentsendid").getAsString().equals(String.valueOf(sendId)) ? 1 : 0;
        }
        return n;
    }

    private static int votes(int workId) {
        // Reads the live vote count of a work straight from the server table, so UI-independent
        // changes are visible.
        return StubServer.data().find("a_works", "id", workId).get("votes").getAsInt();
    }

    private static void chooseInSheet(String item) {
        // Clicks the entry with this text in the latest dialog, which is the action sheet a
        // comment row opens.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item).performClick();
    }

    /** types text into the comment screen the intent opens and sends it */
    private static WorkCommentActivity comment(Intent intent, String text) {
        WorkCommentActivity c = start(WorkCommentActivity.class, intent);
        EditText edit = (EditText) c.findViewById(R.id.edit_text);
        // append adds to whatever the screen prefilled. That is why a reply ends up as the @
        // prefix followed by the typed text.
        edit.append(text);
        // rightText is the send control; each caller decides whether to wait for the comment
        // screen to finish.
        c.findViewById(R.id.rightText).performClick();
        return c;
    }

    @Test
    public void aSongShowsItsCommentsAndAFavouriteCountsOnceOnTheServer() throws Exception {
        login(2);
        final WorkDetailActivity a = open(1, "song", WorkDetailActivity.MODE_NORMAL);
        assertEquals("南山南", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
        assertTrue(allText(row(list(a), 1)).contains("唱得真好听！"));
        final TextView favourite = (TextView) a.findViewById(R.id.favorite_button);
        // Song 1 starts with 35 favourites. One click by another user should raise both the label
        // and the server count to 36.
        assertEquals("35", favourite.getText().toString());

        favourite.performClick();
        waitFor(() -> "36".equals(favourite.getText().toString()));
        assertEquals(36, votes(1));

        // A second click must not count again. The test waits until exactly one vote row exists
        // while the screen is still open, then checks the count is still 36.
        favourite.performClick();
        waitFor(() -> StubServer.data().table("a_votes").size() == 1 && !a.isFinishing());
        assertEquals(36, votes(1));
    }

    @Test
    public void aUserCannotFavourTheirOwnSong() throws Exception {
        login(1);
        WorkDetailActivity a = open(1, "song", WorkDetailActivity.MODE_NORMAL);

        a.findViewById(R.id.favorite_button).performClick();

        // User 1 is treated as the song's author here, so the favourite is refused with a toast
        // and the server count stays at 35.
        assertEquals("不能为自己点赞噢～", ShadowToast.getTextOfLatestToast());
        assertEquals(35, votes(1));
    }

    @Test
    public void aNewCommentIsStoredOnTheServerAndListedWhenTheScreenComesBack() throws Exception {
        login(1);
        final WorkDetailActivity a = open(3, "song", WorkDetailActivity.MODE_NORMAL);
        a.findViewById(R.id.comment_button).performClick();
        // The comment screen is started for a result, so its intent is taken from the queued
        // result starts and replayed into a real WorkCommentActivity.
        Intent commentIntent = shadowOf(a).getNextStartedActivityForResult().intent;

        final WorkCommentActivity c = comment(commentIntent, "再来一首");
        waitFor(() -> c.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        assertEquals(1, comments(3));

        // Delivering RESULT_OK back to the detail screen is what triggers the reload; only after
        // that does its comment list grow to one.
        shadowOf(a).receiveResult(commentIntent, Activity.RESULT_OK, null);
        waitFor(() -> a.fellows.size() == 1);
        assertTrue(allText(row(list(a), 1)).contains("再来一首"));
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        login(1);
        WorkDetailActivity a = open(3, "song", WorkDetailActivity.MODE_NORMAL);
        a.findViewById(R.id.comment_button).performClick();

        WorkCommentActivity c = comment(shadowOf(a).getNextStartedActivityForResult().intent, "");

        // With empty text the comment screen neither sends nor closes, and work 3 still has no
        // comments on the server.
        assertTrue(!c.isFinishing());
        assertEquals(0, comments(3));
    }

    @Test
    public void aReplyToAnotherUsersCommentNamesThem() throws Exception {
        login(1);
        WorkDetailActivity a = open(1, "song", WorkDetailActivity.MODE_NORMAL);
        // Row 0 is the header, so row 1 is the first comment, written here by user 2.
        row(list(a), 1).performClick();
        chooseInSheet("回复");
        Intent reply = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("小红", ((Fellow) reply.getParcelableExtra(Keys.IntentKeys.object1)).getUsername());

        final WorkCommentActivity c = comment(reply, "谢谢");
        // The field shows an @ prefix with the replied user's name. The stored content holds only
        // the typed text, and parentuserid records the replied user's id, 2.
        assertEquals("@小红 谢谢", ((EditText) c.findViewById(R.id.edit_text)).getText().toString());
        waitFor(() -> c.isFinishing());
        JsonObject stored = StubServer.data().table("a_fellows").get(StubServer.data().table("a_fellows").size() - 1);
        assertEquals("谢谢", stored.get("content").getAsString());
        assertEquals("2", stored.get("parentuserid").getAsString());
    }

    @Test
    public void theAuthorOfACommentCanDeleteIt() throws Exception {
        login(2);
        final WorkDetailActivity a = open(1, "song", WorkDetailActivity.MODE_NORMAL);
        row(list(a), 1).performClick();

        // User 2 wrote this comment, so deleting it leaves work 1 with no server comments and the
        // list with only the header row.
        chooseInSheet("删除");

        waitFor(() -> comments(1) == 0 && list(a).getAdapter().getItemCount() == 1);
    }

    @Test
    public void aVoteForACompetitionWorkIsPaidFromTheWallet() throws Exception {
        login(1);
        // Work 4 is a competition work opened in vote mode. Its vote layout opens a popup, and the
        // popup's vote button sends the paid vote.
        final WorkDetailActivity a = open(4, "work", WorkDetailActivity.MODE_VOTE);

        a.findViewById(R.id.vote_layout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.vote_button).performClick();

        // One vote moves work 4 from 80 to 81 votes and user 1's nb_android balance from 300 to
        // 299, so each vote costs one unit of that balance.
        waitFor(() -> votes(4) == 81);
        JsonObject me = StubServer.data().find("a_users", "id", 1);
        assertEquals(299, me.getAsJsonObject("wallet").get("nb_android").getAsInt());
    }

    @Test
    public void aVoteWithoutEnoughNiubiOffersATopUpAndCostsNothing() throws Exception {
        login(1);
        // Emptying the wallet before opening makes the vote fail. The screen shows a top-up dialog
        // instead, and the count stays at 80.
        StubServer.data().find("a_users", "id", 1).getAsJsonObject("wallet").addProperty("nb_android", 0);
        final WorkDetailActivity a = open(4, "work", WorkDetailActivity.MODE_VOTE);

        a.findViewById(R.id.vote_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.vote_button).performClick();

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals("牛币不足,是否前往充值?",
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertEquals(80, votes(4));
    }

    @Test
    public void anEndedCompetitionTakesNoVotes() throws Exception {
        login(1);
        // Setting vote_status to 3 puts the competition in the state this test treats as ended.
        // The click then only shows a toast and never creates a popup.
        StubServer.data().find("a_works", "id", 4).getAsJsonObject("competition").addProperty("vote_status", 3);
        WorkDetailActivity a = open(4, "work", WorkDetailActivity.MODE_VOTE);

        a.findViewById(R.id.vote_layout).performClick();

        assertEquals("大赛已结束", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
