/*
 * Tests the filter work screen's newest-shows page: listing shows, playing a tapped show, praising
 * a show and the search button. newest() builds the screen and picks, among the attached
 * fragments, the FilterWorkFragment whose type argument is "1". It then waits until that
 * fragment's adapter holds three shows. The activity is kept in a field for tests that click its
 * own views, and show() reads a show row from the stub server by song name.
 */
package com.gallaren.ui.activities.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;

import com.gallaren.AppTestCase;
import com.gallaren.R;
import com.gallaren.ui.activities.filter.Filter30sSearchActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class FilterWorkActivityTest extends AppTestCase {

    private FilterWorkActivity activity;

    private FilterWorkFragment newest() throws Exception {
        activity = Robolectric.buildActivity(FilterWorkActivity.class).setup().get();
        FilterWorkFragment found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // When several fragments match, the loop keeps the last one.
            if (f instanceof FilterWorkFragment && "1".equals(f.getArguments().getString("type"))) {
                found = (FilterWorkFragment) f;
            }
        }
        final FilterWorkFragment page = found;
        waitFor(() -> page.showAdapter != null && page.showAdapter.getCount() == 3);
        return page;
    }

    private static android.widget.AbsListView grid(FilterWorkFragment page) {
        return ((com.handmark.pulltorefresh.library.PullToRefreshGridView)
                page.getView().findViewById(R.id.pullview_filterwork_new_list)).getRefreshableView();
    }

    private static JsonObject show(String songName) {
        return records("shows", "SongName", songName).get(0);
    }

    @Test
    public void listsTheNewestShowsAndPlaysATappedOne() throws Exception {
        FilterWorkFragment page = newest();
        assertEquals("夜空中最亮的星", page.showAdapter.getItem(0).getSongName());
        assertEquals("南山南", page.showAdapter.getItem(2).getSongName());
        // Robolectric's MediaPlayer needs media info registered for a data source before it can
        // play it: here a duration of 30000 ms and no preparation delay for the first show's
        // audio.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(page.showAdapter.getItem(0).getAudioPath()),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        android.widget.AbsListView list = grid(page);
        // The tap uses a freshly built row view; the play bar then becomes visible and the
        // server's play count for that show reaches 301.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.layout_filterwork_new_playsong).getVisibility());
        waitFor(() -> show("夜空中最亮的星").get("PlayCount").getAsInt() == 301);
    }

    @Test
    public void praisingAShowCountsItOnTheServer() throws Exception {
        logIn(3, "token-u3");
        FilterWorkFragment page = newest();
        android.widget.AbsListView list = grid(page);
        View row = list.getAdapter().getView(1, null, list);
        ((CheckBox) row.findViewById(R.id.cb_item_30s_parise)).performClick();
        waitFor(() -> page.showAdapter.getItem(1).isPraise());
        assertEquals(1, page.showAdapter.getItem(1).getPraiseCount());
        assertTrue(show("海阔天空").get("Praises").toString().contains("3"));
    }

    @Test
    public void praisingWhenLoggedOutAsksToLogIn() throws Exception {
        FilterWorkFragment page = newest();
        android.widget.AbsListView list = grid(page);
        View row = list.getAdapter().getView(1, null, list);
        ((CheckBox) row.findViewById(R.id.cb_item_30s_parise)).performClick();
        assertNotNull(dialogWith("需要登录后才能进行后续操作，是否登录？"));
    }

    @Test
    public void theSearchButtonOpensTheShowSearch() throws Exception {
        newest();
        // The right-hand button starts the show search screen.
        activity.findViewById(R.id.right_button).performClick();
        assertEquals(Filter30sSearchActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
