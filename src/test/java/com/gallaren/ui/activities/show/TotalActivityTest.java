/*
 * Checks the total ranking screen: three practices load, the first row reads No.1 with the
 * instrument in brackets before the song name, and clicking row 2 plays work 302 as a practice
 * with VideoType 1.
 */
package com.gallaren.ui.activities.show;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gallaren.AppTestCase;
import com.gallaren.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TotalActivityTest extends AppTestCase {

    @Test
    public void ranksThePracticesByPraiseAndPlaysATappedOne() throws Exception {
        final TotalActivity activity = Robolectric.buildActivity(TotalActivity.class).setup().get();
        waitFor(() -> activity.list.size() == 3);
        // The first row is built straight from the adapter so its texts can be read without
        // scrolling the list.
        View first = activity.adapter.getView(0, null, activity.listView.getRefreshableView());
        assertEquals("No.1", ((TextView) first.findViewById(R.id.tv_show_recnoreitem_userranking)).getText().toString());
        assertEquals("[吉他]南山南", ((TextView) first.findViewById(R.id.tv_show_recnoreitem_musicname)).getText().toString());
        clickRow(activity.listView.getRefreshableView(), 2);
        Intent next = nextStarted(activity);
        assertEquals(302, next.getIntExtra("VideoId", 0));
        assertEquals(1, next.getIntExtra("VideoType", 0));
    }
}
