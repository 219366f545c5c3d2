/*
 * Drives a match's works screen against the stub server. openMatch loads competition 1 into
 * MatchDetailActivity and waits until both the practice and match tabs have rows. list finds a
 * tab's RecyclerView by fragment type, and votePopupOfFirstWork opens the vote popup on the first
 * practice row. Every test calls openMatch first, because list throws until the tabs exist. The
 * voting tests log in as user 1 before that, and their checks read votes and wallet straight from
 * the stub data.
 */
package com.gallaren.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gallaren.R;
import com.gallaren.activity.ShellTestCase;
import com.gallaren.activity.payment.TopupActivity;
import com.gallaren.activity.works.MatchDetailActivity;
import com.gallaren.activity.works.WorkDetailActivity;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.model.bean.Match;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * A match's works (SingWorksFragment in MatchDetailActivity): a work opens its detail for voting;
 * a vote spends the user's niubi on the server, and too few niubi offer a top-up. (The ranking
 * itself: works.MatchDetailActivityTest.)
 */
public class SingWorksFragmentTest extends ShellTestCase {

    /**
     * Set by openMatch. list reads its fragment manager, so list only works after openMatch has
     * run.
     */
    private MatchDetailActivity screen;

    private void openMatch() throws Exception {
        // The stub record is round-tripped through JSON into a Match, so the extra carries the
        // same fields the server data holds.
        JsonObject m = StubServer.data().find("a_competitions", "id", "1");
        Intent intent = new Intent();
        intent.putExtra(Keys.IntentKeys.object0, JsonUtils.fromJson(m.toString(), Match.class));
        screen = start(MatchDetailActivity.class, intent);
        // Both tabs load asynchronously. Waiting on both keeps later row lookups from hitting an
        // empty list.
        waitFor(() -> list(SingWorksFragment.TYPE_PRACTICE).getChildCount() > 0
                && list(SingWorksFragment.TYPE_MATCH).getChildCount() > 0);
    }

    private RecyclerView list(int type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // A fragment without a view is skipped, so a fragment of the right type that has no
            // view yet doesn't count as the tab.
            if (f instanceof SingWorksFragment && ((SingWorksFragment) f).type == type && f.getView() != null) {
                return ((SingWorksFragment) f).getRecyclerView();
            }
        }
        throw new AssertionError("no tab " + type);
    }

    private PopupWindow votePopupOfFirstWork() {
        list(SingWorksFragment.TYPE_PRACTICE).getChildAt(0).findViewById(R.id.vote_button).performClick();
        // The popup is not a view of the activity, so it is taken from the application's shadow as
        // the most recently shown popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void aWorkOpensItsDetailForVoting() throws Exception {
        openMatch();

        list(SingWorksFragment.TYPE_PRACTICE).getChildAt(0).findViewById(R.id.works_cover).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WorkDetailActivity.class.getName(), next.getComponent().getClassName());
        // The -1 default makes a missing mode extra fail rather than match by chance.
        assertEquals(WorkDetailActivity.MODE_VOTE, next.getIntExtra(Keys.IntentKeys.keyInt, -1));
        assertEquals("1", ((Match) next.getParcelableExtra(Keys.IntentKeys.object1)).getId());
    }

    @Test
    public void aVoteSpendsNiubiAndCountsOnTheServer() throws Exception {
        login(1);
        openMatch();
        final View popup = votePopupOfFirstWork().getContentView();
        // The balance arrives after the popup opens. Choosing a ticket before the text reads 300
        // would race that load.
        waitFor(() -> ((TextView) popup.findViewById(R.id.left_niubi)).getText().toString().equals("剩余300牛币"));

        popup.findViewById(R.id.ticket_10).performClick();
        popup.findViewById(R.id.vote_button).performClick();

        waitFor(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
        // Worked numbers: 80 votes plus a 10 ticket gives 90, and the 300 niubi wallet pays 10,
        // leaving 290.
        assertEquals(90, StubServer.data().find("a_works", "id", 4).get("votes").getAsInt());
        assertEquals(290, StubServer.data().find("a_users", "id", 1).getAsJsonObject("wallet").get("nb_android").getAsInt());
    }

    @Test
    public void tooFewNiubiOfferATopUp() throws Exception {
        login(1);
        openMatch();
        View popup = votePopupOfFirstWork().getContentView();

        // A 520 ticket is more than the 300 niubi balance, which is what brings up the top-up
        // dialog.
        popup.findViewById(R.id.ticket_520).performClick();
        popup.findViewById(R.id.vote_button).performClick();

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(TopupActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Still 80, the count the vote test starts from, so choosing to top up leaves the work's
        // votes unchanged.
        assertEquals(80, StubServer.data().find("a_works", "id", 4).get("votes").getAsInt());
    }
}
