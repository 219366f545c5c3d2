/*
 * Drives the practice list screen through the shared course test base. It starts the activity and
 * waits until the list holds its rows, then checks the second row's text. It then clicks that
 * row's sing button and inspects the next started intent: its target class and the song and
 * RecordInfo extras it carries.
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
import com.gallaren.model.bean.PracticeMusic;
import com.gallaren.model.bean.RecordInfo;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.Test;

/** The practice songs; singing one opens the recorder. */
public class PracticeActivityTest extends CourseWorksTestCase {

    @Test
    public void listsThePracticeSongsAndSingingOneOpensTheRecorderForPractice() throws Exception {
        final PracticeActivity a = start(PracticeActivity.class, new Intent());
        final RecyclerView list = ((PullToRefreshRecyclerView) a.findViewById(R.id.practice_recycleview)).getRefreshableView();
        // The list fills after the screen starts, so the test polls until exactly two rows exist
        // before reading the second one; reading earlier would find an empty adapter.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View second = row(list, 1);
        assertTrue(allText(second).contains("平凡之路"));

        second.findViewById(R.id.sing_song).performClick();

        Intent next = nextStarted();
        assertEquals(RecordActivity.class.getName(), next.getComponent().getClassName());
        // The second row's song carries id 102. Record source 0 is the same value
        // RecordActivityTest sets when it opens the recorder the way the practice list does.
        assertEquals(102, ((PracticeMusic) next.getParcelableExtra(Keys.IntentKeys.keyPracticeMusic)).getId());
        assertEquals(0, ((RecordInfo) next.getParcelableExtra(Keys.IntentKeys.keyRecordInfo)).getRecordSource());
    }
}
