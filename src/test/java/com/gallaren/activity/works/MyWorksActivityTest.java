/*
 * Checks the user's works screen, which has two tabs. The practice tab lists the user's own songs
 * without a title that must not appear there, and opens a song in MODE_NORMAL. The competition
 * tab, once selected, lists the user's entries.
 */
package com.gallaren.activity.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.gallaren.R;
import com.gallaren.activity.course.CourseWorksTestCase;
import com.gallaren.common.util.Keys;
import com.gallaren.model.bean.Works;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.Test;

/** The user's own songs (practice) and competition works. */
public class MyWorksActivityTest extends CourseWorksTestCase {

    /**
     * Returns null until the tab's fragment has created its view, which is why every wait checks
     * for null first.
     */
    private static RecyclerView list(MyWorksActivity a, int tab) {
        android.view.View v = a.fragments.get(tab).getView();
        return v == null ? null : ((PullToRefreshRecyclerView) v.findViewById(R.id.work_recycleview)).getRefreshableView();
    }

    @Test
    public void thePracticeTabListsTheUsersSongsAndOpensOne() throws Exception {
        login(1);
        final MyWorksActivity a = start(MyWorksActivity.class, new Intent());
        waitFor(() -> list(a, 0) != null && list(a, 0).getAdapter() != null && list(a, 0).getAdapter().getItemCount() >= 2);
        String all = allText(row(list(a, 0), 0)) + allText(row(list(a, 0), 1));
        assertTrue(all.contains("南山南") && all.contains("平凡之路"));
        // This title must not appear in the practice tab.
        assertTrue(!all.contains("成都"));

        row(list(a, 0), 0).performClick();

        Intent next = nextStarted();
        assertEquals(WorkDetailActivity.class.getName(), next.getComponent().getClassName());
        // Works opened from this tab use MODE_NORMAL, unlike the MODE_VOTE used for competition
        // works.
        assertEquals(WorkDetailActivity.MODE_NORMAL, next.getIntExtra(Keys.IntentKeys.keyInt, -1));
        assertEquals(3, ((Works) next.getParcelableExtra(Keys.IntentKeys.keyWorks)).getId());
    }

    @Test
    public void theCompetitionTabListsTheUsersEntries() throws Exception {
        login(1);
        final MyWorksActivity a = start(MyWorksActivity.class, new Intent());
        ((ViewPager) a.findViewById(R.id.myworks_viewpager)).setCurrentItem(1);
        waitFor(() -> list(a, 1) != null && list(a, 1).getAdapter() != null && list(a, 1).getAdapter().getItemCount() >= 1);
        assertTrue(allText(row(list(a, 1), 0)).contains("小幸运"));
    }
}
