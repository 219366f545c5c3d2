/*
 * Checks the competitions list. With the stub server running, the single competition is listed and
 * opens its detail screen with the Match as an extra. With the server stopped, the list stays
 * empty and the no-data view shows.
 */
package com.gallaren.activity.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gallaren.R;
import com.gallaren.activity.course.CourseWorksTestCase;
import com.gallaren.common.util.Keys;
import com.gallaren.model.bean.Match;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.Test;

import stubserver.StubServer;

/** The competitions list. */
public class MatchActivityTest extends CourseWorksTestCase {

    private static RecyclerView list(MatchActivity a) {
        return ((PullToRefreshRecyclerView) a.findViewById(R.id.match_recycleview)).getRefreshableView();
    }

    @Test
    public void listsTheCompetitionsAndOpensOne() throws Exception {
        final MatchActivity a = start(MatchActivity.class, new Intent());
        // The stub data holds exactly one competition.
        waitFor(() -> list(a).getAdapter().getItemCount() == 1);
        View first = row(list(a), 0);
        assertTrue(allText(first).contains("校园歌手大赛"));
        assertEquals(View.GONE, a.findViewById(R.id.noDataView).getVisibility());

        // The click starts MatchDetailActivity; Robolectric records that intent, and nextStarted
        // returns it.
        first.performClick();

        Intent next = nextStarted();
        assertEquals(MatchDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", ((Match) next.getParcelableExtra(Keys.IntentKeys.object0)).getId());
    }

    @Test
    public void withoutConnectionTheNoConnectionViewShows() throws Exception {
        // With the stub server stopped the request fails, so the screen must fall back to
        // noDataView with an empty adapter.
        StubServer.stop();
        final MatchActivity a = start(MatchActivity.class, new Intent());
        waitFor(() -> a.findViewById(R.id.noDataView).getVisibility() == View.VISIBLE);
        assertEquals(0, list(a).getAdapter().getItemCount());
    }
}
