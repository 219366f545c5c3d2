/*
 * Opens another user's page by user id and checks it against the stub server. Every test goes
 * through open, which waits for the page's userData before anything is asserted. Following,
 * blacklisting and reporting are done as user 1. They are verified both on the page's userData and
 * in the server's Focus, Blacklist and reports data. A logged-out follow instead raises the login
 * prompt, and its confirm button starts the login screen.
 */
package com.gallaren.ui.activities.woniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gallaren.R;

import org.junit.Test;

/** Another user's page: the user's data, following, the blacklist and reporting the user. */
public class OtherUserActivityTest extends WoniuTestCase {

    /**
     * Passes the id in the UserId extra and returns only once userData is loaded, so callers can
     * read it directly.
     */
    private static OtherUserActivity open(int userId) throws Exception {
        final OtherUserActivity page = start(OtherUserActivity.class, new Intent().putExtra("UserId", userId));
        waitFor(() -> page.userData != null);
        return page;
    }

    @Test
    public void theUsersDataIsShown() throws Exception {
        OtherUserActivity page = open(2);
        assertEquals("小牛", ((TextView) page.findViewById(R.id.tv_otheruser_nickname)).getText().toString());
        assertEquals("主唱", ((TextView) page.findViewById(R.id.tv_otheruser_role)).getText().toString());
    }

    @Test
    public void followingAndUnfollowingChangeTheServersList() throws Exception {
        logInAsAwo();
        final OtherUserActivity page = open(4);
        assertEquals(0, page.userData.getIsFocus());

        click(page, R.id.ib_otheruser_addfocus);
        waitFor(() -> page.userData.getIsFocus() == 1);
        assertTrue(ids(1, "Focus").contains(4));

        // A second click on the same button unfollows, so the button toggles and user 4 leaves the
        // list again.
        click(page, R.id.ib_otheruser_addfocus);
        waitFor(() -> page.userData.getIsFocus() == 0);
        assertFalse(ids(1, "Focus").contains(4));
    }

    @Test
    public void followingAskesALoggedOutUserToLogIn() throws Exception {
        OtherUserActivity page = open(4);
        click(page, R.id.ib_otheruser_addfocus);
        Dialog prompt = dialogWith("需要登录后才能进行后续操作，是否登录？");
        assertNotNull(prompt);
        clickIn(prompt, "登录");
        assertEquals(LoginActivity.class.getName(), nextStarted(page).getComponent().getClassName());
    }

    @Test
    public void theBlacklistTakesTheUserInAndOut() throws Exception {
        logInAsAwo();
        final OtherUserActivity page = open(3);
        click(page, R.id.iv_otheruser_more);
        // The blacklist entry sits in the popup that the more button opens, so it is clicked
        // through the popup's content view.
        page.morePopup.getContentView().findViewById(R.id.tv_more_pop_blacklist).performClick();
        waitFor(() -> page.userData.isBlack());
        assertTrue(ids(1, "Blacklist").contains(3));
        // Once the user is blacklisted, the page shows its own blacklist icon, and the next click
        // uses it to take the user out again.
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_otheruser_blacklist).getVisibility());

        click(page, R.id.iv_otheruser_blacklist);
        waitFor(() -> !page.userData.isBlack());
        assertFalse(ids(1, "Blacklist").contains(3));
    }

    @Test
    public void aTypedReportReachesTheServer() throws Exception {
        logInAsAwo();
        OtherUserActivity page = open(3);
        click(page, R.id.iv_otheruser_more);
        page.morePopup.getContentView().findViewById(R.id.tv_more_pop_report).performClick();
        clickIn(dialogWith("其他原因"), "其他原因");

        Dialog report = dialogWith("举报内容");
        inputOf(report).setText("冒充他人");
        clickIn(report, "发送");
        waitFor(() -> !records("reports", "remark", "冒充他人").isEmpty());

        // The server stores the reported user as toUserId and the reporter, user 1, as
        // reportUserId.
        assertEquals("3", records("reports", "remark", "冒充他人").get(0).get("toUserId").getAsString());
        assertEquals("1", records("reports", "remark", "冒充他人").get(0).get("reportUserId").getAsString());
        waitFor(() -> "举报成功，我们会尽快处理".equals(toast()));
    }
}
