/*
 * Checks StarTeachActivity's star list from the stub server: a tapped row starts
 * StarDetailsActivity with that star's id, and pulling up past the last page keeps the list while
 * the end-of-list toast appears. Both tests first wait for the four stars of the first page.
 */
package com.gallaren.ui.activities.courses;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.gallaren.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StarTeachActivityTest extends AppTestCase {

    @Test
    public void listsTheStarsAndOpensTheTappedOne() throws Exception {
        final StarTeachActivity activity = Robolectric.buildActivity(StarTeachActivity.class).setup().get();
        waitFor(() -> activity.adapter.getCount() == 4);
        clickRow(activity.listView.getRefreshableView(), 2);
        Intent next = nextStarted(activity);
        assertEquals(StarDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("StarId", 0));
    }

    @Test
    public void pullingUpPastTheLastPageKeepsTheListAndSaysSo() throws Exception {
        final StarTeachActivity activity = Robolectric.buildActivity(StarTeachActivity.class).setup().get();
        waitFor(() -> activity.adapter.getCount() == 4);
        // The refresh listener is called directly instead of through a gesture; the asserts then
        // pin that a pull with no further data leaves page at 1 and the count at 4.
        new StarTeachRefreshListener(activity).onPullUpToRefresh(activity.listView);
        waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, activity.page);
        assertEquals(4, activity.adapter.getCount());
    }
}
