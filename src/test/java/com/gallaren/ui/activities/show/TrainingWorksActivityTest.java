/*
 * Robolectric tests for the training-works screen, with StubServer data as the backend. The page
 * helper builds the activity once per test and picks the fragment whose "type" argument matches.
 * It then waits until that fragment's list holds an exact count. Tests read work ids from that
 * list, click rows or praise buttons, and check the intent that was started or the works record in
 * StubServer. praised reads a work's Praises field as text and looks for the user id as a whole
 * number.
 */
package com.gallaren.ui.activities.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.gallaren.AppTestCase;
import com.gallaren.R;
import com.gallaren.ui.activities.woniu.WorkPlayActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class TrainingWorksActivityTest extends AppTestCase {

    /**
     * Built on the first page call and reused by later calls in the same test, so both tabs belong
     * to one screen; JUnit makes a new instance per test, so each test starts with null.
     */
    private TrainingWorksActivity activity;

    private TrainingWorksFragment page(String type, int count) throws Exception {
        if (activity == null) {
            activity = Robolectric.buildActivity(TrainingWorksActivity.class).setup().get();
        }
        // Type "2" first moves the pager to its second tab so that page's fragment is in the
        // fragment manager and loading; type "1" relies on the first tab being current after
        // setup.
        if ("2".equals(type)) {
            ((ViewPager) activity.findViewById(R.id.viewpager_filterwork_page)).setCurrentItem(1);
        }
        // The loop keeps the last fragment whose arguments carry the requested type.
        TrainingWorksFragment found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TrainingWorksFragment && type.equals(f.getArguments().getString("type"))) {
                found = (TrainingWorksFragment) f;
            }
        }
        // Copied into a final local because the wait lambda below needs an effectively final
        // variable, and found is reassigned in the loop.
        final TrainingWorksFragment page = found;
        // Waits for an exact size, so page("1", 3) returns only once all three works are loaded,
        // not just the first batch.
        waitFor(() -> page.list != null && page.list.size() == count);
        return page;
    }

    private static boolean praised(int workId, int userId) {
        JsonObject w = StubServer.data().find("works", "Id", workId);
        // The \b boundaries make the match whole-number only: for userId 1, Praises text "[1,5]"
        // matches but "[11]" does not.
        return w.get("Praises").toString().matches(".*\\b" + userId + "\\b.*");
    }

    @Test
    public void theNewestAndTheHottestPagesListTheTrainingWorks() throws Exception {
        TrainingWorksFragment newest = page("1", 3);
        assertEquals(303, newest.list.get(0).getId());
        TrainingWorksFragment hottest = page("2", 3);
        assertEquals(301, hottest.list.get(0).getId());
        // Position 1 opens work 301, which is item 0 of the data list, so the list view's
        // positions run one ahead of the data.
        clickRow(hottest.listView.getRefreshableView(), 1);
        Intent next = nextStarted(activity);
        assertEquals(WorkPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(301, next.getIntExtra("VideoId", 0));
    }

    @Test
    public void praisingAWorkAndTakingItBackChangesTheServer() throws Exception {
        logIn(1, "token-u1");
        final TrainingWorksFragment newest = page("1", 3);
        // Builds a fresh row for item 0 from the adapter; its praise view is wired to that item,
        // so clicking it acts as tapping on screen.
        View row = newest.adapter.getView(0, null, newest.listView.getRefreshableView());
        row.findViewById(R.id.tv_show_recnoreitem_userranking).performClick();
        // Waits for the local flag first; the server check and praise count come after the request
        // has landed.
        waitFor(() -> newest.list.get(0).isPraise());
        assertTrue(praised(303, 1));
        assertEquals(1, newest.list.get(0).getPraiseCount());
        // The same row is clicked again, which withdraws the praise for item 0.
        row.findViewById(R.id.tv_show_recnoreitem_userranking).performClick();
        waitFor(() -> !newest.list.get(0).isPraise());
        assertFalse(praised(303, 1));
    }

    @Test
    public void praisingWhenLoggedOutAsksToLogIn() throws Exception {
        TrainingWorksFragment newest = page("1", 3);
        View row = newest.adapter.getView(0, null, newest.listView.getRefreshableView());
        row.findViewById(R.id.tv_show_recnoreitem_userranking).performClick();
        assertNotNull(dialogWith("需要登录后才能进行后续操作，是否登录？"));
        // Logged out, the click only shows the login prompt and the server record stays unchanged.
        assertFalse(praised(303, 1));
    }

    @Test
    public void theSearchButtonSearchesThePractices() throws Exception {
        page("1", 3);
        activity.findViewById(R.id.right_button).performClick();
        Intent next = nextStarted(activity);
        assertEquals(ShowSearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("practice", next.getStringExtra("search"));
    }
}
