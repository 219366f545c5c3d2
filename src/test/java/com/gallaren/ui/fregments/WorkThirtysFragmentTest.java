/*
 * Tests WorkThirtysFragment as the first page of OtherUserActivity. open() starts that screen for
 * a user, finds the fragment among the attached ones and waits until its adapter lists shows.
 * Tapping a show plays it through Robolectric's MediaPlayer shadow, shows the play bar and raises
 * the server's play count. Praising while logged in adds the user to the show's Praises. Praising
 * while logged out asks for a login and leaves Praises empty.
 */
package com.gallaren.ui.fregments;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.gallaren.AppTestCase;
import com.gallaren.R;
import com.gallaren.models.bean.FilterRecommendData;
import com.gallaren.ui.activities.woniu.OtherUserActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * A user's 30-second shows, the first page of another user's screen.
 */
public class WorkThirtysFragmentTest extends AppTestCase {

    private OtherUserActivity activity;

    private WorkThirtysFragment open(int userId) throws Exception {
        activity = Robolectric.buildActivity(OtherUserActivity.class, new Intent().putExtra("UserId", userId)).setup().get();
        // Keeps the last WorkThirtysFragment found, and stays null if none is attached.
        WorkThirtysFragment found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof WorkThirtysFragment) {
                found = (WorkThirtysFragment) f;
            }
        }
        // Copied to a final local because found is reassigned in the loop and a lambda cannot
        // capture it.
        final WorkThirtysFragment page = found;
        waitFor(() -> page.adapter != null && page.adapter.getItems().size() > 0);
        return page;
    }

    /** taps the row of the show (the list's header rows come first) */
    private static void tap(WorkThirtysFragment page, FilterRecommendData show) {
        ListView list = page.listView.getRefreshableView();
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            // Compared by identity, so the show passed in must be the same object the adapter
            // holds.
            if (list.getAdapter().getItem(p) == show) {
                list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
                return;
            }
        }
        // Fails the test when no row holds the show.
        throw new AssertionError("show not listed");
    }

    private static JsonObject show(String songName) {
        // Returns the first shows record whose SongName matches.
        return records("shows", "SongName", songName).get(0);
    }

    @Test
    public void listsTheUsersShowsAndPlaysATappedOne() throws Exception {
        WorkThirtysFragment page = open(2);
        assertEquals(1, page.adapter.getItems().size());
        FilterRecommendData show = page.adapter.getItemAt(0);
        assertEquals("南山南", show.getSongName());
        assertEquals(2, show.getPraiseCount());
        // Registers media info for the show's audio path with the player shadow before the tap
        // plays it: a 30000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(show.getAudioPath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        tap(page, show);
        assertEquals(View.VISIBLE, page.playBar.getVisibility());
        // The tapped show's id becomes the page's current show.
        assertEquals(show.getMusicFilter_ShowID(), page.currentShowId);
        // The server's play count for the show must reach 121 after the tap.
        waitFor(() -> show("南山南").get("PlayCount").getAsInt() == 121);
    }

    @Test
    public void praisingAShowCountsItOnTheServer() throws Exception {
        logIn(3, "token-u3");
        final WorkThirtysFragment page = open(1);
        ListView list = page.listView.getRefreshableView();
        View row = page.adapter.getView(0, null, list);
        row.findViewById(R.id.cb_item_30s_parise).performClick();
        // The praise is sent asynchronously; the item's flag turning true marks the answer.
        waitFor(() -> page.adapter.getItemAt(0).isPraise());
        // User 3's id must be the only praise: Praises serializes to [3] and the shown count
        // becomes 1.
        assertEquals("[3]", show("海阔天空").get("Praises").toString());
        assertEquals(1, page.adapter.getItemAt(0).getPraiseCount());
    }

    @Test
    public void praisingWhenLoggedOutAsksToLogIn() throws Exception {
        WorkThirtysFragment page = open(1);
        View row = page.adapter.getView(0, null, page.listView.getRefreshableView());
        row.findViewById(R.id.cb_item_30s_parise).performClick();
        waitFor(() -> dialogWith("需要登录后才能进行后续操作，是否登录？") != null);
        // No praise reaches the server while logged out, so Praises stays an empty array.
        assertEquals("[]", show("海阔天空").get("Praises").toString());
    }
}
