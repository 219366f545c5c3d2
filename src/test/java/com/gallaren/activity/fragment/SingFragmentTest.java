/*
 * Hosts SingFragment and reads its two song lists through list, where index 0 is the hot tab and
 * index 1 the new tab. showSing waits until both adapters have items and then measures and lays
 * out list 0, so getChildAt returns rows; list 1 is laid out only in the test that reads its rows.
 * Tests that need the user's count or a like log in first. Others change StubServer rows before
 * posting an EventBus event or pulling the swipe layout, and the last two empty or stop the server
 * before the fragment is shown.
 */
package com.gallaren.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.activity.ShellTestCase;
import com.gallaren.activity.works.MatchActivity;
import com.gallaren.activity.works.MyWorksActivity;
import com.gallaren.activity.works.PracticeActivity;
import com.gallaren.activity.works.WorkDetailActivity;
import com.gallaren.common.util.Keys;
import com.gallaren.model.bean.EventBusBean;
import com.gallaren.model.bean.Works;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The sing tab: the user's works count, the festival banners, and the hot and new songs in two
 * tabs, whose songs open and can be liked; its buttons open the match, practice and my-works
 * screens.
 */
public class SingFragmentTest extends ShellTestCase {

    private FragmentHost host;
    private SingFragment sing;

    private void showSing() throws Exception {
        sing = new SingFragment();
        host = FragmentHost.show(sing);
        // A RecyclerView creates row views only during layout, so the adapters are filled first
        // and then sized.
        waitFor(() -> list(0).getAdapter().getItemCount() > 0 && list(1).getAdapter().getItemCount() > 0);
        // An exact 640 by 4000 frame is tall enough for every stub row, so getChildAt(row) finds
        // each one.
        list(0).measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list(0).layout(0, 0, 640, 4000);
    }

    private RecyclerView list(int tab) {
        // Each entry of fragments is cast to SingWorksFragment2 to reach its list.
        return ((SingWorksFragment2) sing.fragments.get(tab)).getRecyclerView();
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.works_title)).getText().toString();
    }

    private String workCount() {
        return ((TextView) host.findViewById(R.id.work_quantity)).getText().toString();
    }

    private Intent clicked(View v) {
        v.performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void showsMyWorksCountBannersAndTheHotAndNewSongs() throws Exception {
        login(1);
        showSing();
        // User 1 has two works in the stub, and the count loads separately from the lists, so the
        // test waits for it on its own.
        waitFor(() -> workCount().equals("2"));

        // the festival banners, padded at both ends for the loop
        assertEquals(4, ((android.support.v4.view.ViewPager) host.findViewById(R.id.vp_ads)).getAdapter().getCount());
        // hot: most votes first; new: newest first
        assertEquals("成都", title(list(0), 0));
        // The hot tab orders by votes, so 南山南 follows 成都.
        assertEquals("南山南", title(list(0), 1));
        // Only list 0 was laid out by showSing, so list 1 needs the same measure and layout before
        // its rows can be read.
        list(1).measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list(1).layout(0, 0, 640, 4000);
        assertEquals("平凡之路", title(list(1), 0));
        // Three songs in the new tab, which equals the adapter count.
        assertEquals(3, list(1).getAdapter().getItemCount());
    }

    @Test
    public void theTabsShareTheWidthWithTheirMargins() throws Exception {
        showSing();
        TabLayout tabs = (TabLayout) host.findViewById(R.id.sing_tablayout);
        // the padding is set by a task the fragment posts
        waitFor(() -> true);

        // The tab views sit inside the TabLayout's first child, a strip with one child per tab.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) strip.getChildAt(i).getLayoutParams();
            // Each tab gets weight 1, so the tabs split the width equally.
            assertEquals(1.0f, p.weight, 0f);
            // Each margin must be positive and the same on both sides.
            assertTrue(p.leftMargin > 0 && p.leftMargin == p.rightMargin);
        }
    }

    @Test
    public void buttonsAndSongsOpenTheirScreens() throws Exception {
        showSing();

        assertEquals(MatchActivity.class.getName(), clicked(host.findViewById(R.id.newband_match)).getComponent().getClassName());
        assertEquals(PracticeActivity.class.getName(), clicked(host.findViewById(R.id.newband_practice)).getComponent().getClassName());
        assertEquals(MyWorksActivity.class.getName(), clicked(host.findViewById(R.id.right_layout)).getComponent().getClassName());

        // The cover is tapped rather than the row, and the whole Works object is passed on in the
        // extras.
        Intent song = clicked(list(0).getChildAt(0).findViewById(R.id.works_cover));
        assertEquals(WorkDetailActivity.class.getName(), song.getComponent().getClassName());
        assertEquals("成都", ((Works) song.getExtras().get(Keys.IntentKeys.keyWorks)).getTitle());
    }

    @Test
    public void likingASongCountsOnTheServerButNotOnesOwn() throws Exception {
        login(1);
        showSing();
        // The first hot row is 成都, the stub's work 2, so the like goes to work 2.
        final TextView likes = (TextView) list(0).getChildAt(0).findViewById(R.id.works_praise_times);

        likes.performClick();
        // Waits for 59 on screen and then checks that work 2's votes on the server are also 59.
        waitFor(() -> likes.getText().toString().equals("59"));
        assertEquals(59, StubServer.data().find("a_works", "id", 2).get("votes").getAsInt());

        // Clears earlier toasts so that the latest toast can only come from the next tap.
        ShadowToast.reset();
        // "南山南" is the user's own song
        list(0).getChildAt(1).findViewById(R.id.works_praise_times).performClick();
        // There is no wait: the refusal toast appears at once on the tap.
        assertEquals("不能为自己点赞噢～", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUploadedWorkRaisesTheCount() throws Exception {
        login(1);
        showSing();
        waitFor(() -> workCount().equals("2"));
        // A copy of work 1 keeps its owner and takes id 9, so user 1's count goes from 2 to 3.
        JsonObject song = StubServer.data().find("a_works", "id", 1).deepCopy();
        song.addProperty("id", 9);
        StubServer.data().add("a_works", song);

        EventBusBean uploaded = new EventBusBean();
        // This event is marked through eventType, not through tag as in the follow event.
        uploaded.eventType = "workupload";
        EventBus.getDefault().post(uploaded);

        waitFor(() -> workCount().equals("3"));
    }

    @Test
    public void pullingDownReloadsTheShownTab() throws Exception {
        showSing();
        // The copy gets 100 votes and a new title, so after a reload the hot list holds 4 rows.
        JsonObject song = StubServer.data().find("a_works", "id", 1).deepCopy();
        song.addProperty("id", 9);
        song.addProperty("title", "追光者");
        song.addProperty("votes", 100);
        StubServer.data().add("a_works", song);
        final com.gallaren.common.widgets.swipelayout.SwipeLayout swipe =
                (com.gallaren.common.widgets.swipelayout.SwipeLayout) host.findViewById(R.id.swipe_layout);

        Gestures.pull(swipe, true);

        // Waits both for the fourth row and for the refresh to end.
        waitFor(() -> list(0).getAdapter().getItemCount() == 4 && !swipe.isRefreshing());
    }

    @Test
    public void withNoSongsTheTabInvitesToPractice() throws Exception {
        // Every song row is removed, gathered first so that the table is not changed while it is
        // walked.
        List<JsonObject> songs = new ArrayList<JsonObject>();
        for (JsonObject w : StubServer.data().table("a_works")) {
            if ("song".equals(w.get("kind").getAsString())) {
                songs.add(w);
            }
        }
        for (JsonObject w : songs) {
            StubServer.data().remove("a_works", w);
        }
        sing = new SingFragment();
        host = FragmentHost.show(sing);
        // Waits for the hot tab's view and then for its empty layout, which shows once the load
        // returns nothing.
        waitFor(() -> sing.fragments.get(0).getView() != null
                && sing.fragments.get(0).getView().findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
        View empty = sing.fragments.get(0).getView().findViewById(R.id.no_data_layout);

        assertEquals("暂无作品", ((TextView) empty.findViewById(R.id.hint_text)).getText().toString());
        assertEquals(PracticeActivity.class.getName(), clicked(empty.findViewById(R.id.sing_image)).getComponent().getClassName());
    }

    @Test
    public void withTheServerDownTheTabSaysSo() throws Exception {
        // Stopped before the fragment is shown, so the first load fails and the hot tab's empty
        // layout shows the no-connection text instead of the no-works hint.
        StubServer.stop();
        sing = new SingFragment();
        host = FragmentHost.show(sing);
        waitFor(() -> sing.fragments.get(0).getView() != null
                && sing.fragments.get(0).getView().findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
        View empty = sing.fragments.get(0).getView().findViewById(R.id.no_data_layout);

        assertEquals(host.getString(R.string.no_connection), ((TextView) empty.findViewById(R.id.hint_text)).getText().toString());
    }
}
