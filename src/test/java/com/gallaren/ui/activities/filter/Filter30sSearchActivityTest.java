/*
 * Checks Filter30sSearchActivity, which searches 30-second shows by keyword: a tapped result plays
 * in the built-in player and counts a play on the server, a logged-in praise is stored in the
 * show's Praises, a logged-out praise asks to log in, and an empty keyword is refused with a
 * toast. search types the keyword, taps search and waits for an expected result count; show reads
 * a record back from the stub server's shows table.
 */
package com.gallaren.ui.activities.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;

import com.gallaren.AppTestCase;
import com.gallaren.R;
import com.gallaren.ui.activities.woniu.OtherUserActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class Filter30sSearchActivityTest extends AppTestCase {

    /**
     * The wait needs the adapter to hold exactly found results, so callers pass the count the stub
     * data yields for that keyword.
     */
    private Filter30sSearchActivity search(String keyword, int found) throws Exception {
        final Filter30sSearchActivity activity = Robolectric.buildActivity(Filter30sSearchActivity.class).setup().get();
        ((android.widget.EditText) activity.findViewById(R.id.show_search_et_content)).setText(keyword);
        activity.findViewById(R.id.show_search_btn_search).performClick();
        waitFor(() -> activity.adapter.getCount() == found);
        return activity;
    }

    private static JsonObject show(String songName) {
        // Takes the first record whose SongName matches, so the song names used here are expected
        // to be unique in the stub data.
        return records("shows", "SongName", songName).get(0);
    }

    @Test
    public void findsTheShowsOfASingerAndPlaysATappedOne() throws Exception {
        Filter30sSearchActivity activity = search("阿蜗", 1);
        assertEquals("海阔天空", activity.adapter.getRecommend(0).getSongName());
        // ShadowMediaPlayer must have media info registered for the show's audio path before it
        // plays; the 30000 ms duration gives the seek bar its max of 30, and 0 is the preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(activity.adapter.getRecommend(0).getAudioPath())), new ShadowMediaPlayer.MediaInfo(30000, 0));
        clickRow(activity.resultList.getRefreshableView(), 1);
        assertEquals(View.VISIBLE, activity.playControl.getVisibility());
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(30, activity.seekBar.getMax());
        // The server's PlayCount for the show reaches 49 after this play, checked with a wait
        // rather than at once.
        waitFor(() -> show("海阔天空").get("PlayCount").getAsInt() == 49);
        activity.playPauseButton.performClick();
        assertTrue(!activity.mediaPlayer.isPlaying());
    }

    @Test
    public void praisingAFoundShowCountsItOnTheServer() throws Exception {
        logIn(3, "token-u3");
        final Filter30sSearchActivity activity = search("南山南", 1);
        // The row is built straight from the adapter with no recycled view, so its praise and
        // singer views can be clicked without laying out the list.
        View row = activity.adapter.getView(0, null, activity.resultList.getRefreshableView());
        row.findViewById(R.id.cb_item_30s_parise).performClick();
        waitFor(() -> activity.adapter.getRecommend(0).isPraise());
        // The count rises from 2, the value the logged-out test keeps, to 3, and the server's
        // Praises text then contains user 3's id.
        assertEquals(3, activity.adapter.getRecommend(0).getPraiseCount());
        assertTrue(show("南山南").get("Praises").toString().contains("3"));
        row.findViewById(R.id.tv_item_30s_neworhoyt_singer).performClick();
        assertEquals(OtherUserActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void praisingWhenLoggedOutAsksToLogIn() throws Exception {
        Filter30sSearchActivity activity = search("南山南", 1);
        View row = activity.adapter.getView(0, null, activity.resultList.getRefreshableView());
        row.findViewById(R.id.cb_item_30s_parise).performClick();
        assertNotNull(dialogWith("需要登录后才能进行后续操作，是否登录？"));
        assertEquals(2, activity.adapter.getRecommend(0).getPraiseCount());
    }

    @Test
    public void anEmptyKeywordIsRefused() {
        Filter30sSearchActivity activity = Robolectric.buildActivity(Filter30sSearchActivity.class).setup().get();
        activity.findViewById(R.id.show_search_btn_search).performClick();
        // No keyword was typed, so the tap only shows the prompt and no result arrives.
        assertEquals("请输入搜索条件", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.adapter.getCount());
    }
}
