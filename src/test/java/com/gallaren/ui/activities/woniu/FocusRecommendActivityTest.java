/*
 * Checks FocusRecommendActivity with a logged-in user. With userGrade 2 the screen offers one
 * recommended user, and tapping that user's picture selects them. The follow button then sends the
 * choice, finishes the screen and adds the user to user 1's Focus list. If nobody is picked, the
 * button only shows a toast and the list stays at two.
 */
package com.gallaren.ui.activities.woniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.gallaren.R;

import org.junit.Test;

/** The recommended people: picking some and following them all at once. */
public class FocusRecommendActivityTest extends WoniuTestCase {

    @Test
    public void thePickedUsersAreFollowed() throws Exception {
        logInAsAwo();
        final FocusRecommendActivity recommend = start(FocusRecommendActivity.class, new Intent().putExtra("userGrade", 2));
        waitFor(() -> recommend.adapter.getCount() > 0);
        assertEquals(1, recommend.adapter.getCount());
        assertEquals("贝斯阿琳", recommend.adapter.items.get(0).getNickName());

        GridView grid = (GridView) recommend.findViewById(R.id.gv_focusrecommend_recommend);
        // The picture tap selects the user, and the follow button then sends every selection at
        // once.
        row(grid, 0).findViewById(R.id.civ_item_focusrecommend_userpic).performClick();
        click(recommend, R.id.btn_focusrecommend_focus);
        waitFor(() -> recommend.isFinishing());

        assertTrue(ids(1, "Focus").contains(4));
        assertEquals("关注成功", toast());
    }

    @Test
    public void nobodyPickedSendsNothing() throws Exception {
        logInAsAwo();
        final FocusRecommendActivity recommend = start(FocusRecommendActivity.class);
        waitFor(() -> recommend.adapter.getCount() > 0);
        click(recommend, R.id.btn_focusrecommend_focus);
        assertEquals("请至少选择一个用户", toast());
        // User 1 starts with two Focus entries, so still having two shows nothing was sent.
        assertEquals(2, ids(1, "Focus").size());
    }
}
