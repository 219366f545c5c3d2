/*
 * Robolectric tests for the list of star users, run against StubServer data. open builds the
 * activity and waits until exactly three users are loaded. Tests check the order and fields, the
 * profile intent opened by a row click, and that following a user updates both the list item and
 * the user record in StubServer.
 */
package com.gallaren.ui.activities.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.gallaren.AppTestCase;
import com.gallaren.R;
import com.gallaren.ui.activities.woniu.OtherUserActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class VipMoreActivityTest extends AppTestCase {

    private VipMoreActivity open() throws Exception {
        final VipMoreActivity activity = Robolectric.buildActivity(VipMoreActivity.class).setup().get();
        // Waits for all three stars, so the assertions below read a complete list.
        waitFor(() -> activity.list.size() == 3);
        return activity;
    }

    @Test
    public void listsTheStarsMostFollowedFirstAndOpensOne() throws Exception {
        VipMoreActivity activity = open();
        assertEquals("小牛", activity.list.get(0).getNickName());
        assertEquals("MVP", activity.list.get(0).getUserGrade());
        assertEquals(2, activity.list.get(0).getFansCount());
        // Position 3 opens user 4, the last of three items, so positions run one ahead of list
        // indexes.
        clickRow(activity.listView.getRefreshableView(), 3);
        Intent next = nextStarted(activity);
        assertEquals(OtherUserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("UserId", 0));
    }

    @Test
    public void followingAStarAddsTheFollowOnTheServer() throws Exception {
        logIn(4, "token-u4");
        final VipMoreActivity activity = open();
        // As user 4, item 0 is already followed, while item 1 is not yet followed; its follow
        // button is clicked next.
        assertEquals(1, activity.list.get(0).getIsFocus());
        View row = activity.adapter.getView(1, null, activity.listView.getRefreshableView());
        row.findViewById(R.id.ivbtn_show_viopitem_attention).performClick();
        waitFor(() -> activity.list.get(1).getIsFocus() == 1);
        JsonObject me = StubServer.data().find("users", "Id", 4);
        // A loose text check that the Focus field of user 4 now contains the digit 1.
        assertTrue(me.get("Focus").toString().contains("1"));
        // Following adds one fan to item 1, bringing it to 2.
        assertEquals(2, activity.list.get(1).getFansCount());
    }

    @Test
    public void followingWhenLoggedOutAsksToLogIn() throws Exception {
        VipMoreActivity activity = open();
        View row = activity.adapter.getView(0, null, activity.listView.getRefreshableView());
        row.findViewById(R.id.ivbtn_show_viopitem_attention).performClick();
        assertNotNull(dialogWith("需要登录后才能进行后续操作，是否登录？"));
    }
}
