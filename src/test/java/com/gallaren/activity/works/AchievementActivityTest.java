/*
 * Checks the record-tier screen for work 4. The test fetches the work from the stub API and passes
 * it in, then waits for the five tier rows. It checks the header texts and that the rows show
 * either the votes still missing or who reached the tier.
 */
package com.gallaren.activity.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.activity.course.CourseWorksTestCase;
import com.gallaren.common.util.Keys;
import com.gallaren.model.bean.Works;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.Test;

/** A work's record tiers and the one it has reached. */
public class AchievementActivityTest extends CourseWorksTestCase {

    @Test
    public void showsTheTiersAndTheBestOneTheVotesReached() throws Exception {
        // Builds the Works bean from the "work" member of the API response, so the extra matches
        // what the server serves.
        Works w = bean(apiGet("api/music/work/4", null).getAsJsonObject().get("work"), Works.class);
        final AchievementActivity a = start(AchievementActivity.class, new Intent().putExtra(Keys.IntentKeys.keyWorks, w));
        final RecyclerView list = ((PullToRefreshRecyclerView) a.findViewById(R.id.refreshRecycleView)).getRefreshableView();
        // The tiers load asynchronously; the stub data defines five of them.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("夜空中最亮的星", ((TextView) a.findViewById(R.id.song_title)).getText().toString());
        assertEquals("小红", ((TextView) a.findViewById(R.id.singer_name)).getText().toString());
        assertEquals("当前成就:银唱片", ((TextView) a.findViewById(R.id.current_achieve)).getText().toString());
        assertEquals("当前票数:30", ((TextView) a.findViewById(R.id.current_votes)).getText().toString());
        // Row 0 is a tier not yet reached: with 30 votes and 920 still missing, that tier needs 30
        // + 920 = 950 votes.
        assertTrue(allText(row(list, 0)).contains("还差920票达成"));
        assertTrue(allText(row(list, 3)).contains("小红 帮ta达成了\"银唱片\"成就!"));
    }
}
