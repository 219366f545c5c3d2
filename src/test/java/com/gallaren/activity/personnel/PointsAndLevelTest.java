/*
 * Checks the points page, the level page and the learning-time chart against stub data. The points
 * helper reads a user's stored balance, so a check-in is verified on both the screen and the
 * server. The other tests read the screens only, after waiting for their asynchronous loads. One
 * test clears user 2's profile flag in the stub before starting the page.
 */
package com.gallaren.activity.personnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.activity.user.UserForumTestCase;
import com.gallaren.activity.user.UserInfoEditActivity;
import com.gallaren.common.util.Keys;
import com.gallaren.model.bean.User;
import com.gallaren.ui.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import stubserver.StubServer;

/** Points and check-in, the level page and the learning-time chart. */
public class PointsAndLevelTest extends UserForumTestCase {

    private static int points(int userId) {
        // Reads the balance field of the user's a_points record, the figure the check-in test
        // expects to rise from 120 to 125.
        return StubServer.data().find("a_points", "user_id", userId).get("balance").getAsInt();
    }

    @Test
    public void showsThePointsTheStreakAndTheDoneTasks() throws Exception {
        login(1);
        IntegralActivity a = start(IntegralActivity.class);
        // The count arrives asynchronously; the streak and task markers are only checked after it
        // shows.
        waitFor(() -> text(a, R.id.tv_integral_count).equals("120"));
        assertEquals("已连续签到3天", text(a, R.id.already_sing_in_days));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_get_coin_complete_info_finished).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_get_coin_sign_first_corse_finished).getVisibility());
        // For the first-course task the finished marker is visible and the open version hidden, so
        // a done task shows one of the pair.
        assertEquals(View.GONE, a.findViewById(R.id.tv_get_coin_sign_first_corse).getVisibility());
    }

    @Test
    public void checkingInAddsFivePointsAndMarksTheDay() throws Exception {
        login(1);
        IntegralActivity a = start(IntegralActivity.class);
        waitFor(() -> text(a, R.id.tv_integral_count).equals("120"));
        click(a, R.id.iv_sign_in_btn);
        // Worked numbers: 120 plus 5 for the check-in gives 125, the value points(1) must then
        // hold on the server.
        waitFor(() -> text(a, R.id.tv_integral_count).equals("125"));
        // the last check-in was long ago: the streak starts again
        assertEquals("已连续签到1天", text(a, R.id.already_sing_in_days));
        assertEquals(125, points(1));
        // checked in today: the button shows it
        assertEquals(R.mipmap.sing_in_ed,
                Shadows.shadowOf(((android.widget.ImageView) a.findViewById(R.id.iv_sign_in_btn)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anUnfinishedProfileTaskOpensTheProfileEditorAndTheOthersTheMainTabs() throws Exception {
        login(2);
        // The flag is cleared before the page starts, so the page loads user 2 with an unfinished
        // profile and shows that task.
        StubServer.data().find("a_users", "id", 2).getAsJsonObject("profile").addProperty("complete_profile", false);
        IntegralActivity a = start(IntegralActivity.class);
        waitFor(() -> a.findViewById(R.id.tv_get_coin_complete_info).getVisibility() == View.VISIBLE);
        click(a, R.id.tv_get_coin_complete_info);
        // The editor starts asynchronously here, so the test waits for it instead of reading the
        // next activity at once.
        waitFor(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        Intent edit = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(UserInfoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("小红", ((User) edit.getParcelableExtra(Keys.IntentKeys.userInfo)).getName());

        click(a, R.id.ll_get_coin_publish_topic);
        Intent main = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Position 1 tells MainActivity which tab to open; the -1 default catches a missing extra.
        assertEquals(1, main.getIntExtra(Keys.IntentKeys.position, -1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void theLevelPageShowsTheUsersLevelProgressAndAllLevels() throws Exception {
        login(1);
        LevelActivity a = start(LevelActivity.class);
        final ListView list = listOf(a, R.id.lv_level);
        waitFor(() -> rows(list) == 4);
        // Adapter position 0 is the header built from the user's level data, so its fields are
        // checked rather than a level row.
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("Lv.2", ((TextView) header.findViewById(R.id.tv_top_level)).getText().toString());
        assertEquals("12", ((TextView) header.findViewById(R.id.tv_study_days_level_header)).getText().toString());
        assertEquals("18", ((TextView) header.findViewById(R.id.tv_study_course_level_header)).getText().toString());
        assertEquals("150", ((TextView) header.findViewById(R.id.tv_buy_count_level_header)).getText().toString());
    }

    @Test
    public void theLearningTimeChartHasABarForEachMonth() {
        LearningTimeActivity a = start(LearningTimeActivity.class);
        // Runs without login. The chart holds 11 entries, the last at index 10 titled with month
        // 10.
        assertEquals(11, a.histogramData.size());
        assertEquals("10月", a.histogramData.get(10).getTitle());
    }
}
