/*
 * Checks the recommendation list screen for the practice and original kinds selected by the
 * recommend extra, and its no-network view when the stub server is stopped. Taps go through
 * Top100ActivityTest.tapWork, which finds a grid cell by work id.
 */
package com.gallaren.ui.activities.show;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.gallaren.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RecommendpageActivityTest extends AppTestCase {

    @Test
    public void listsTheRecommendedPracticesAndPlaysATappedOne() throws Exception {
        final RecommendpageActivity activity = Robolectric.buildActivity(RecommendpageActivity.class,
                new Intent().putExtra("recommend", "practice")).setup().get();
        waitFor(() -> activity.rankings.size() == 2);
        // The practice list holds two works with 302 first; tapping 301 starts playback with
        // VideoType 1, the type practices play with.
        assertEquals(302, activity.rankings.get(0).getId());
        Top100ActivityTest.tapWork(activity.pullRefreshGrid.getRefreshableView(), 301);
        Intent next = nextStarted(activity);
        assertEquals(301, next.getIntExtra("VideoId", 0));
        assertEquals(1, next.getIntExtra("VideoType", 0));
    }

    @Test
    public void theOriginalRecommendationsAreTheRecommendedOriginals() throws Exception {
        final RecommendpageActivity activity = Robolectric.buildActivity(RecommendpageActivity.class,
                new Intent().putExtra("recommend", "original")).setup().get();
        waitFor(() -> activity.rankings.size() == 1);
        assertEquals(401, activity.rankings.get(0).getId());
        // listType is 2 here, the same value that original works play with as VideoType elsewhere
        // in these tests.
        assertEquals(2, activity.listType);
    }

    @Test
    public void withTheServerDownTheNoNetworkViewShows() throws Exception {
        // With the server stopped and no recommend extra, nothing loads and the no-network view
        // becomes visible.
        stubserver.StubServer.stop();
        final RecommendpageActivity activity = Robolectric.buildActivity(RecommendpageActivity.class).setup().get();
        waitFor(() -> activity.noNetworkView.getVisibility() == View.VISIBLE);
        assertEquals(0, activity.rankings.size());
    }
}
