/*
 * Checks FilterMainActivity's two song pages, newest ("1") and hottest ("2"), each a
 * FilterListFragment picked out by its "type" argument. The newest list holds six songs plus an ad
 * at position 3; the ad opens its web page, and closing it removes the row and records the ad in
 * the user's ClosedAds on the stub server. Other tests check the hottest order, the record button
 * and the search bar.
 */
package com.gallaren.ui.activities.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.gallaren.AppTestCase;
import com.gallaren.R;
import com.gallaren.models.bean.FilterSongAD;
import com.gallaren.models.bean.FilterSongListItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class FilterMainActivityTest extends AppTestCase {

    /**
     * Built by the first page call and reused, so later calls in the same test work on the same
     * activity.
     */
    private FilterMainActivity activity;

    private FilterListFragment page(String type) throws Exception {
        if (activity == null) {
            activity = Robolectric.buildActivity(FilterMainActivity.class).setup().get();
        }
        // Only the hottest page is switched to, at pager item 1; the newest page is the one shown
        // first.
        if ("2".equals(type)) {
            ((ViewPager) activity.findViewById(R.id.viewpager_filter_page)).setCurrentItem(1);
        }
        FilterListFragment found = null;
        // If several fragments match the type the last one wins; if none does, page stays null and
        // the wait's condition throws a NullPointerException.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FilterListFragment && type.equals(f.getArguments().getString("type"))) {
                found = (FilterListFragment) f;
            }
        }
        final FilterListFragment page = found;
        waitFor(() -> page.adapter != null && page.adapter.getCount() > 0);
        return page;
    }

    private static View row(FilterListFragment page, int position) {
        // Finds the inner ListView by android.R.id.list inside the pull-to-refresh container so
        // getView gets a real parent; the row is inflated fresh, not taken from the screen.
        ListView list = (ListView) page.getView().findViewById(R.id.listview_filter_songs).findViewById(android.R.id.list);
        return page.adapter.getView(position, null, list);
    }

    @Test
    public void listsTheSongsNewestFirstWithTheAdAsFourthRowAndOpensTheRecording() throws Exception {
        FilterListFragment newest = page("1");
        assertEquals("共6首", newest.songCountText.getText().toString());
        // Seven entries for six songs: the extra one is the FilterSongAD at position 3.
        assertEquals(7, newest.adapter.getCount());
        assertEquals("光辉岁月", ((FilterSongListItem) newest.adapter.getItem(0)).getSongName());
        assertTrue(newest.adapter.getItem(3) instanceof FilterSongAD);
        row(newest, 1).findViewById(R.id.tv_item_30s_btn_singer).performClick();
        Intent next = nextStarted(activity);
        assertEquals(FilterVocalRecordActivity.class.getName(), next.getComponent().getClassName());
        FilterSongListItem song = next.getExtras().getParcelable("SONG");
        assertEquals("105", song.getSongID());
        assertEquals("夜空中最亮的星", song.getSongName());
    }

    @Test
    public void theHottestPageListsTheMostSungFirst() throws Exception {
        FilterListFragment hottest = page("2");
        assertEquals("南山南", ((FilterSongListItem) hottest.adapter.getItem(0)).getSongName());
        assertEquals(1, ((FilterSongListItem) hottest.adapter.getItem(0)).getSingCount());
    }

    @Test
    public void theAdOpensItsPageAndClosingItIsKeptForTheUser() throws Exception {
        logIn(1, "token-u1");
        final FilterListFragment newest = page("1");
        View ad = row(newest, 3);
        ad.findViewById(R.id.im_item_30s_advertisement).performClick();
        Intent page = nextStarted(activity);
        assertEquals(ADWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://203.0.113.10:6687/res/pages/ad-filter-1.html", page.getStringExtra("adUrl"));
        ad.findViewById(R.id.imb_item_30s_cancel).performClick();
        // Closing the ad drops the adapter back to the six songs, and the server then lists ad 5
        // as closed for user 1.
        waitFor(() -> newest.adapter.getCount() == 6);
        assertEquals("[5]", StubServer.data().find("users", "Id", 1).get("ClosedAds").toString());
    }

    @Test
    public void theSearchBarOpensTheSongSearch() throws Exception {
        page("1");
        activity.findViewById(R.id.layout_filter_search).performClick();
        assertEquals(FilterSearchActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
