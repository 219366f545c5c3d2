/*
 * Tests WoniuFocusFragment, one list of followed users per grade tab. The tab is chosen by the
 * title argument and the owner by UserId, and each fragment is shown in its own WoniuFragmentHost.
 * Tests wait on hasLoaded, then check focusData and the rows, which start at list position 1. They
 * also check the user screen a row opens, the empty prompt that leads to FocusRecommendActivity,
 * and the retry view when the server is down.
 */
package com.gallaren.ui.fregments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallaren.AppTestCase;
import com.gallaren.R;
import com.gallaren.ui.activities.woniu.FocusRecommendActivity;
import com.gallaren.ui.activities.woniu.OtherUserActivity;

import org.junit.Test;

/** The followed users by grade (tabs 牛友, VIP, MVP): the list, opening a user, the empty prompt. */
public class WoniuFocusFragmentTest extends AppTestCase {

    /**
     * Only builds the tab and its arguments; loading starts once WoniuFragmentHost.show attaches
     * it.
     */
    private static WoniuFocusFragment tab(String title, int userId) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("UserId", userId);
        WoniuFocusFragment fragment = new WoniuFocusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Test
    public void eachTabListsTheFollowedUsersOfItsGrade() throws Exception {
        logIn(1, "token-u1");
        final WoniuFocusFragment mvp = tab("MVP", 1);
        WoniuFragmentHost host = WoniuFragmentHost.show(mvp);
        waitFor(() -> mvp.hasLoaded);
        // User 1 follows exactly one MVP user, and that row shows the grade in parentheses.
        assertEquals(1, mvp.focusData.size());
        ListView list = mvp.focusListView.getRefreshableView();
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("小牛", ((TextView) row.findViewById(R.id.tv_item_focus_keyword)).getText().toString());
        assertEquals("(MVP)", ((TextView) row.findViewById(R.id.tv_item_focus_usergrade)).getText().toString());

        clickRow(list, 1);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(OtherUserActivity.class.getName(), next.getComponent().getClassName());
        // The row's user id, 2, is passed on as the UserId extra.
        assertEquals(2, next.getIntExtra("UserId", 0));

        // A second host shows the 牛友 tab for the same owner, which lists a different followed
        // user.
        final WoniuFocusFragment plain = tab("牛友", 1);
        WoniuFragmentHost.show(plain);
        waitFor(() -> plain.hasLoaded);
        assertEquals(1, plain.focusData.size());
        assertEquals("鼓手老王", plain.focusData.get(0).getNickName());
    }

    @Test
    public void anUnreachableServerShowsTheRetryView() throws Exception {
        logIn(1, "token-u1");
        // Stopped before the fragment is attached, so its load request fails.
        stubserver.StubServer.stop();
        // another user's tab, which no test loads while the server runs (answers are kept for offline use)
        final WoniuFocusFragment other = tab("牛友", 3);
        WoniuFragmentHost.show(other);
        final View retry = other.mInflaterView.findViewById(R.id.include_focus_nonetwork);
        // The retry view shows after the failure, and no data is filled in.
        waitFor(() -> retry.isShown());
        assertTrue(other.focusData.isEmpty());
    }

    @Test
    public void anEmptyTabOffersRecommendedPeople() throws Exception {
        logIn(1, "token-u1");
        final WoniuFocusFragment vip = tab("VIP", 1);
        WoniuFragmentHost host = WoniuFragmentHost.show(vip);
        waitFor(() -> vip.hasLoaded);
        assertTrue(vip.focusData.isEmpty());
        // No followed VIP users leaves the list empty and shows the prompt.
        assertTrue(vip.mInflaterView.findViewById(R.id.layout_focus_prompt).isShown());

        vip.mInflaterView.findViewById(R.id.ib_focus_interest).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(FocusRecommendActivity.class.getName(), next.getComponent().getClassName());
        // The empty VIP tab passes userGrade 2 to the recommendation screen, so VIP maps to grade
        // 2 here.
        assertEquals(2, next.getIntExtra("userGrade", 0));
    }
}
