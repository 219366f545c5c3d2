/*
 * Opens MyWorksActivity as user 1 and picks its MyWorksFragment tabs by type through tab. The
 * first test long-presses the first practice song, confirms the dialog, then waits for the success
 * toast and checks that the row is gone from the server and that the next song has moved up. The
 * second test removes every work of user 1 from the stub before the screen starts, so both tabs
 * load empty, and then checks the hint text and where each tab's sing image leads.
 */
package com.gallaren.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gallaren.R;
import com.gallaren.activity.ShellTestCase;
import com.gallaren.activity.works.MatchActivity;
import com.gallaren.activity.works.MyWorksActivity;
import com.gallaren.activity.works.PracticeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * My works (MyWorksFragment in MyWorksActivity): a long press deletes a song on the server; with
 * none the tabs invite to practise or to join a match. (The lists themselves:
 * works.MyWorksActivityTest.)
 */
public class MyWorksFragmentTest extends ShellTestCase {

    private MyWorksActivity screen;

    /**
     * Skips fragments of the right type that have no view, since their list and empty layout can't
     * be read; if none is left, the test fails with the type number.
     */
    private MyWorksFragment tab(int type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyWorksFragment && ((MyWorksFragment) f).type == type && f.getView() != null) {
                return (MyWorksFragment) f;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.work_name)).getText().toString();
    }

    @Test
    public void aLongPressDeletesTheSongOnTheServer() throws Exception {
        login(1);
        screen = start(MyWorksActivity.class, new Intent());
        final MyWorksFragment songs = tab(MyWorksFragment.TYPE_PRACTICE);
        // User 1 has two practice songs in the stub, and the test waits until both rows are on
        // screen.
        waitFor(() -> songs.recyclerView.getChildCount() == 2);

        // The first row is work 3; after it is deleted, the former second row moves to position 0.
        songs.recyclerView.getChildAt(0).performLongClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server row itself must be gone, not just the row on screen.
        assertNull(StubServer.data().find("a_works", "id", 3));
        assertEquals("南山南", title(songs.recyclerView, 0));
    }

    @Test
    public void withNothingYetTheTabsInviteToPractiseAndToJoinAMatch() throws Exception {
        login(1);
        // The rows are gathered first and removed afterwards, so the table is not changed while it
        // is being walked.
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject w : StubServer.data().table("a_works")) {
            if (w.get("user_id").getAsInt() == 1) {
                mine.add(w);
            }
        }
        for (JsonObject w : mine) {
            StubServer.data().remove("a_works", w);
        }
        screen = start(MyWorksActivity.class, new Intent());
        final MyWorksFragment songs = tab(MyWorksFragment.TYPE_PRACTICE);
        final MyWorksFragment works = tab(MyWorksFragment.TYPE_MATCH);
        // Waits for both tabs, because each loads on its own and the test taps both.
        waitFor(() -> songs.noDataLayout.getVisibility() == View.VISIBLE && works.noDataLayout.getVisibility() == View.VISIBLE);

        assertEquals("暂无练习", ((TextView) songs.noDataView.findViewById(R.id.hint_text)).getText().toString());
        // The practice tab's image opens practice and the match tab's image opens the match,
        // although both are the same view in the fragment.
        songs.singImage.performClick();
        assertEquals(PracticeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        works.singImage.performClick();
        assertEquals(MatchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
