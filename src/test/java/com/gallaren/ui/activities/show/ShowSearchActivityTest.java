/*
 * Tests the show search screen. search() opens the screen for the kind passed in the search extra,
 * types a keyword and clicks search. Results fill songs and the grid, and a tapped work starts
 * playback with its id and type.
 */
package com.gallaren.ui.activities.show;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.gallaren.AppTestCase;
import com.gallaren.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ShowSearchActivityTest extends AppTestCase {

    private ShowSearchActivity search(String kind, String keyword) {
        ShowSearchActivity activity = Robolectric.buildActivity(ShowSearchActivity.class,
                new Intent().putExtra("search", kind)).setup().get();
        activity.searchEditText.setText(keyword);
        activity.findViewById(R.id.show_search_btn_search).performClick();
        return activity;
    }

    @Test
    public void findsTheWorksOfTheKeywordAndPlaysATappedOne() throws Exception {
        // 夏夜 matches one original work, 402, which plays with VideoType 2; the same keyword under
        // practice matches nothing and ends in the not-found toast.
        final ShowSearchActivity activity = search("original", "夏夜");
        waitFor(() -> activity.songs.size() == 1);
        Top100ActivityTest.tapWork(activity.resultGrid.getRefreshableView(), 402);
        Intent next = nextStarted(activity);
        assertEquals(402, next.getIntExtra("VideoId", 0));
        assertEquals(2, next.getIntExtra("VideoType", 0));
    }

    @Test
    public void aKeywordWithNoWorkSaysNothingWasFound() throws Exception {
        final ShowSearchActivity activity = search("practice", "夏夜");
        waitFor(() -> "没有找到相关作品".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, activity.songs.size());
    }

    @Test
    public void anEmptyKeywordIsRefused() {
        // A lone space is refused at once with a prompt toast, so no wait is needed; the stored
        // keyword is the empty string and songs stays empty.
        ShowSearchActivity activity = search("practice", " ");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.keyword);
        assertEquals(0, activity.songs.size());
    }
}
