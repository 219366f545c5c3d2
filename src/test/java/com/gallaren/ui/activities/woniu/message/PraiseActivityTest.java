/*
 * Opens the praise list as user 1 and checks the praisers, the text of the first praise, and that
 * row 1 is marked new. Listing sets PraiseSeen on user 1 to the number of praises, three here.
 * Tapping a praiser's picture starts the profile screen for that user.
 */
package com.gallaren.ui.activities.woniu.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.gallaren.R;
import com.gallaren.ui.activities.woniu.OtherUserActivity;

import org.junit.Test;

import java.util.Arrays;

/** Who praised one's works: the new ones marked, seen after, the praiser's page a tap away. */
public class PraiseActivityTest extends MessageTestCase {

    @Test
    public void thePraisesAreListedAndOpenThePraiser() throws Exception {
        logIn(1);
        final PraiseActivity praises = start(PraiseActivity.class, null);
        waitFor(() -> praises.adapter.getCount() > 0);
        // This screen's list field is refreshList, not listView as on the comment, fan and mail
        // screens.
        ListView list = praises.refreshList.getRefreshableView();
        assertEquals(Arrays.asList("贝斯阿琳", "小牛", "小牛"), rowTexts(list, R.id.tv_item_imail_name));
        assertEquals("赞了 你的作品 夏夜（原创）", ((android.widget.TextView) row(list, 1).findViewById(R.id.tv_item_imail_content)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tv_item_imail_read).getVisibility());
        assertEquals(3, record("users", 1).get("PraiseSeen").getAsInt());

        row(list, 1).findViewById(R.id.iv_item_imail_userpic).performClick();
        Intent next = nextStarted(praises);
        assertEquals(OtherUserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("UserId", 0));
    }
}
