/*
 * Starts MainActivity and checks each tab against StubServer's tables. The course tab is checked
 * for its topics, teaching texts, cached star picture and ad dots. The show tab is checked for its
 * star list, filters and grid. The user tab is checked for the login button or the nickname,
 * depending on the session. Expected strings and counts are read from the data through names() and
 * table(), so they follow the data rather than fixed values. A rejected token and a stopped server
 * check how loading ends on failure.
 */
package com.gallaren.ui.fregments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallaren.AppTestCase;
import com.gallaren.R;
import com.gallaren.common.util.UserSession;
import com.gallaren.ui.activities.MainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

public class MainTabsTest extends AppTestCase {

    @Test
    public void coursesTabShowsTheHomePicturesMusicAndTopics() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View course = main.findViewById(R.id.fragment_course);
        List<String> topics = names("topics", "Name");
        // Waiting for every topic name marks the course tab as loaded. The teaching names and
        // descriptions below are then checked without waiting.
        waitFor(() -> texts(course).containsAll(topics));
        for (JsonElement teaching : StubServer.data().object("app").getAsJsonArray("homeTeaching")) {
            assertTrue(texts(course).contains(teaching.getAsJsonObject().get("Name").getAsString()));
            assertTrue(texts(course).contains(teaching.getAsJsonObject().get("Description").getAsString()));
        }
        String starPicture = StubServer.data().object("app").getAsJsonObject("homePics").get("StarPic").getAsString();
        // The star picture counts as loaded once ImageLoader's memory cache holds a bitmap for its
        // URI.
        waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(starPicture,
                ImageLoader.getInstance().getMemoryCache()).isEmpty());
        ViewGroup adDots = (ViewGroup) course.findViewById(R.id.indicator_course_sign);
        // Expects one indicator dot per ad whose Place is teach; three such ads among five would
        // give three dots.
        long teachAds = StubServer.data().table("ads").stream()
                .filter(ad -> "teach".equals(ad.get("Place").getAsString())).count();
        waitFor(() -> adDots.getChildCount() == teachAds);
    }

    @Test
    public void showTabShowsItsHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabbutton_show).performClick();
        View show = main.findViewById(R.id.fragment_show);
        List<String> users = names("users", "NickName");
        waitFor(() -> texts(show.findViewById(R.id.hsvl_show_starlist)).containsAll(users));
        // The filter row needs one child per record of the shows table.
        assertEquals(StubServer.data().table("shows").size(),
                ((ViewGroup) show.findViewById(R.id.hsvl_show_filter)).getChildCount());
        assertTrue(((ViewGroup) show.findViewById(R.id.nsgv_show_totallist)).getChildCount() > 0);
    }

    @Test
    public void userTabOffersLoginLoggedOutAndShowsTheUserLoggedIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabbutton_woniu).performClick();
        // Runs the posted main-looper work so the logged-out views are settled before their
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ib_user_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_user_nickname).getVisibility());

        // The session is set before a new MainActivity is built, so the new screen starts logged
        // in.
        logIn(1, "token-u1");
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.findViewById(R.id.tabbutton_woniu).performClick();
        TextView nickname = (TextView) again.findViewById(R.id.tv_user_nickname);
        waitFor(() -> "阿蜗".equals(nickname.getText().toString()));
        assertEquals(View.VISIBLE, nickname.getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.ib_user_login).getVisibility());
    }

    @Test
    public void userTabEndsALoginTheServerNoLongerKnows() throws Exception {
        // The server is expected not to know user 9 with this token, so its refusal must clear
        // UserSession's logged-in flag.
        logIn(9, "token-of-nobody");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !UserSession.isLoggedIn());
    }

    @Test
    public void withTheServerDownTheTabsEndTheirLoadingAndStayEmpty() throws Exception {
        String topic = names("topics", "Name").get(0);
        // Stopping the server before the screen starts makes the tabs' requests fail.
        StubServer.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Checked right after setup, so loading dialogs must already be showing while the screen
        // starts.
        assertFalse(ShadowDialog.getShownDialogs().isEmpty());
        // Every shown dialog must close even though the requests failed.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertFalse(texts(main.findViewById(R.id.fragment_course)).contains(topic));
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.nsgv_show_totallist)).getChildCount());
    }

    /** the values of a field of the stand-in server's records */
    private static List<String> names(String table, String field) {
        // Keeps table order. A record without the field throws a NullPointerException, because
        // Gson's get returns null.
        List<String> names = new ArrayList<>();
        for (JsonObject record : StubServer.data().table(table)) {
            names.add(record.get(field).getAsString());
        }
        return names;
    }
}
