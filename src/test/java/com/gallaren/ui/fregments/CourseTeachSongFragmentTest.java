/*
 * Tests the teaching-song screen, whose pager holds CourseTeachSongFragment pages told apart by a
 * title argument. page() finds a page among the attached fragments, and grid() reaches its
 * GridView. Each test waits for a page's asynchronous load before checking it. The tests cover
 * grid contents, an item click opening TeachDetailsActivity with a VideoId extra, tab clicks
 * moving the pager, the search button, and pull-up paging until nothing more comes.
 */
package com.gallaren.ui.fregments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.gallaren.AppTestCase;
import com.gallaren.R;
import com.gallaren.models.bean.CourseTeachSongDataValue;
import com.gallaren.ui.activities.courses.SearchActivity;
import com.gallaren.ui.activities.courses.TeachDetailsActivity;
import com.gallaren.ui.activities.courses.TeachSongActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The all-songs screen (TeachSongActivity) with its four grids of teaching videos.
 */
public class CourseTeachSongFragmentTest extends AppTestCase {

    /**
     * Returns the first attached page whose title argument matches, or null when none does. The
     * star page is looked up only after its tab is clicked, and is then asserted non-null.
     */
    private CourseTeachSongFragment page(TeachSongActivity activity, String title) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CourseTeachSongFragment && title.equals(f.getArguments().getString("title"))) {
                return (CourseTeachSongFragment) f;
            }
        }
        return null;
    }

    /**
     * Only valid once the fragment's view exists, since getView() is used directly.
     */
    private static GridView grid(CourseTeachSongFragment f) {
        return (GridView) f.getView().findViewById(R.id.gridview);
    }

    @Test
    public void allPageListsTheTeachingVideosAndOpensOneOnClick() throws Exception {
        final TeachSongActivity activity = Robolectric.buildActivity(TeachSongActivity.class).setup().get();
        final CourseTeachSongFragment all = page(activity, "全部");
        waitFor(() -> all.adapter.getCount() == 5);
        GridView grid = grid(all);
        // Finds the item by id instead of assuming a position, and skips grid items that are not
        // CourseTeachSongDataValue. -1 means the id was not found.
        int position = -1;
        for (int p = 0; p < grid.getAdapter().getCount(); p++) {
            Object item = grid.getAdapter().getItem(p);
            if (item instanceof CourseTeachSongDataValue && ((CourseTeachSongDataValue) item).getId() == 203) {
                position = p;
            }
        }
        assertTrue(position >= 0);
        // Builds the row view from the adapter so the click listener gets a real view for that
        // position.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        Intent next = nextStarted(activity);
        assertEquals(TeachDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The clicked item's id, 203, must reach the details screen as the VideoId extra.
        assertEquals(203, next.getIntExtra("VideoId", 0));
    }

    @Test
    public void tabsTurnThePagesAndTheStarPageGroupsByStar() throws Exception {
        final TeachSongActivity activity = Robolectric.buildActivity(TeachSongActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_allteachingsong);
        android.view.ViewGroup tabs = (android.view.ViewGroup) activity.findViewById(R.id.layout_allteachingsong_content);
        // The tab layout's children follow page order, so clicking child 2 must select pager item
        // 2.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        tabs.getChildAt(1).performClick();
        final CourseTeachSongFragment stars = page(activity, "明星");
        assertNotNull(stars);
        waitFor(() -> stars.dataList != null);
        // The star page's dataList is a list of key and value pairs grouped by singer. The first
        // group must hold two videos.
        assertEquals("马頔", stars.dataList.get(0).getKey());
        assertEquals(2, stars.dataList.get(0).getValue().size());
    }

    @Test
    public void searchButtonOpensTheSearch() {
        TeachSongActivity activity = Robolectric.buildActivity(TeachSongActivity.class).setup().get();
        activity.findViewById(R.id.iv_allteachingsong_search).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void pullingUpLoadsTheNextPageUntilThereIsNoMore() throws Exception {
        final TeachSongActivity activity = Robolectric.buildActivity(TeachSongActivity.class).setup().get();
        final CourseTeachSongFragment all = page(activity, "全部");
        waitFor(() -> all.adapter.getCount() == 5);
        // Calls the pull-up handler directly through a RefreshListener for the page. The first
        // call grows the list from 5 to 6, adding the item with id 206. The second call gets
        // nothing and shows the no-more toast.
        new RefreshListener(all).onPullUpToRefresh(all.pullToRefreshGrid);
        waitFor(() -> all.adapter.getCount() == 6);
        assertEquals(206, all.dataValues.get(5).getId());
        new RefreshListener(all).onPullUpToRefresh(all.pullToRefreshGrid);
        waitFor(() -> "没有更多了".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // An empty next page leaves the count at 6.
        assertEquals(6, all.adapter.getCount());
    }
}
