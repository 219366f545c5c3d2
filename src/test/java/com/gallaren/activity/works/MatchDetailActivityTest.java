/*
 * Checks a competition's detail screen, reached the way the competitions list opens it. One test
 * checks the title, the song name and the works in the first tab, and that a work's cover opens it
 * in voting mode. The other checks that taking part first shows the rules dialog, and only after
 * acceptance starts the recorder with the competition's song and match id.
 */
package com.gallaren.activity.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.activity.course.CourseWorksTestCase;
import com.gallaren.activity.fragment.SingWorksFragment;
import com.gallaren.common.util.Keys;
import com.gallaren.common.widgets.ProtocolDialog;
import com.gallaren.model.bean.Match;
import com.gallaren.model.bean.PracticeMusic;
import com.gallaren.model.bean.RecordInfo;
import com.gallaren.model.bean.Works;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A competition: its song and lessons, its works, and taking part. */
public class MatchDetailActivityTest extends CourseWorksTestCase {

    /** as the competitions list opens it */
    private static MatchDetailActivity open() throws Exception {
        // Going through the list makes the Match extra exactly what the list passes.
        final MatchActivity list = start(MatchActivity.class, new Intent());
        final RecyclerView rv = ((com.handmark.pulltorefresh.library.PullToRefreshRecyclerView)
                list.findViewById(R.id.match_recycleview)).getRefreshableView();
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        row(rv, 0).performClick();
        final MatchDetailActivity a = start(MatchDetailActivity.class, nextStarted());
        // Reads the activity's match field directly; course_detail is filled by a later request,
        // so the screen is ready only once it is set.
        waitFor(() -> a.match.getCourse_detail() != null);
        return a;
    }

    private static RecyclerView works(MatchDetailActivity a, int tab) {
        // Each tab's fragment is a SingWorksFragment, read from the activity's fragments list by
        // tab index.
        return ((SingWorksFragment) a.fragments.get(tab)).getRecyclerView();
    }

    @Test
    public void showsTheCompetitionsLessonsAndItsWorksMostVotedFirst() throws Exception {
        login(1);
        final MatchDetailActivity a = open();
        assertEquals("校园歌手大赛", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
        assertEquals("和弦转换", ((TextView) a.findViewById(R.id.song_name)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_layout).getVisibility());
        // The works load asynchronously; at least two rows are needed for the order checks that
        // follow.
        waitFor(() -> works(a, 0).getAdapter() != null && works(a, 0).getAdapter().getItemCount() >= 2);
        assertTrue(allText(row(works(a, 0), 0)).contains("小红"));
        assertTrue(allText(row(works(a, 0), 1)).contains("小明"));

        // Clicking the cover view, not the row, opens the work, and it opens with MODE_VOTE.
        row(works(a, 0), 0).findViewById(R.id.works_cover).performClick();

        Intent next = nextStarted();
        assertEquals(WorkDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(WorkDetailActivity.MODE_VOTE, next.getIntExtra(Keys.IntentKeys.keyInt, -1));
        assertEquals(4, ((Works) next.getParcelableExtra(Keys.IntentKeys.keyWorks)).getId());
    }

    @Test
    public void takingPartAsksToAcceptTheRulesThenOpensTheRecorderForTheSong() throws Exception {
        login(1);
        MatchDetailActivity a = open();

        a.findViewById(R.id.participate_match).performClick();

        // Taking part only shows the ProtocolDialog; nothing is started until the rules are
        // accepted.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ProtocolDialog && d.isShowing());
        d.findViewById(R.id.participate_button).performClick();

        Intent next = nextStarted();
        assertEquals(RecordActivity.class.getName(), next.getComponent().getClassName());
        // The recorder gets practice music 101 and a RecordInfo whose source is 1 and whose match
        // id is "1"; the detail screen finishes as it starts the recorder.
        assertEquals(101, ((PracticeMusic) next.getParcelableExtra(Keys.IntentKeys.PRACTICE_MUSIC)).getId());
        RecordInfo info = next.getParcelableExtra(Keys.IntentKeys.RECORD_INFO);
        assertEquals(1, info.getRecordSource());
        assertEquals("1", info.getMatchId());
        assertTrue(a.isFinishing());
    }
}
