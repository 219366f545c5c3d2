/*
 * Tests the top list screen for the kind given by the top extra: the order of works, playback of a
 * tapped work and paging past the end. open() waits until topSongs holds the expected count. The
 * other show tests reuse tapWork to tap a work by its id.
 */
package com.gallaren.ui.activities.show;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.AdapterView;

import com.gallaren.AppTestCase;
import com.gallaren.models.bean.SingRankingobj;
import com.gallaren.ui.activities.woniu.WorkPlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class Top100ActivityTest extends AppTestCase {

    private Top100Activity open(String top, int count) throws Exception {
        final Top100Activity activity = Robolectric.buildActivity(Top100Activity.class,
                new Intent().putExtra("top", top)).setup().get();
        waitFor(() -> activity.topSongs.size() == count);
        return activity;
    }

    /** taps the grid cell of the work (the grid's header comes first) */
    static void tapWork(AdapterView<?> grid, int workId) {
        // Only SingRankingobj items are compared, so a header at another position does not shift
        // the lookup; the matching position is passed as both position and row id, and an id not
        // found fails the test with an AssertionError.
        for (int p = 0; p < grid.getAdapter().getCount(); p++) {
            Object item = grid.getAdapter().getItem(p);
            if (item instanceof SingRankingobj && ((SingRankingobj) item).getId() == workId) {
                grid.performItemClick(grid.getAdapter().getView(p, null, (android.view.ViewGroup) grid), p, p);
                return;
            }
        }
        throw new AssertionError("work " + workId + " not in the grid");
    }

    @Test
    public void listsThePracticesMostPraisedFirstAndPlaysATappedOne() throws Exception {
        Top100Activity activity = open("practice", 3);
        // Practices come most praised first: 301 leads with a praise count of "3", and 303 is
        // third.
        assertEquals(301, activity.topSongs.get(0).getId());
        assertEquals("3", activity.topSongs.get(0).getPraiseCount());
        assertEquals(303, activity.topSongs.get(2).getId());
        tapWork(activity.gridRefresh.getRefreshableView(), 302);
        Intent next = nextStarted(activity);
        assertEquals(WorkPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(302, next.getIntExtra("VideoId", 0));
        assertEquals(1, next.getIntExtra("VideoType", 0));
    }

    @Test
    public void theOriginalTopPlaysOriginals() throws Exception {
        Top100Activity activity = open("original", 2);
        tapWork(activity.gridRefresh.getRefreshableView(), 401);
        assertEquals(2, nextStarted(activity).getIntExtra("VideoType", 0));
    }

    @Test
    public void pullingUpPastTheEndKeepsTheListAndShowsTheTip() throws Exception {
        final Top100Activity activity = open("original", 2);
        // Calling the pull-up callback directly asks for the next page; with only two originals
        // the list stays at two works, page stays 1 and the end tip is shown.
        new AdListCallback(activity).onPullUpToRefresh(activity.gridRefresh);
        waitFor(() -> activity.tipText.getVisibility() == android.view.View.VISIBLE);
        assertEquals(1, activity.page);
        assertEquals(2, activity.topSongs.size());
    }
}
