/*
 * Hosts the show home fragment in a plain FragmentActivity and checks its practice and original
 * pages. open() adds the fragment with commitNow while the host is only created, then starts the
 * host and shows the tabs layout before resuming it. The child pages are looked up through page().
 * Each test waits until a page has filled in its video ids, then clicks views and reads the intent
 * the host started.
 */
package com.gallaren.ui.activities.show;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.gallaren.AppTestCase;
import com.gallaren.R;
import com.gallaren.ui.activities.filter.FilterMainActivity;
import com.gallaren.ui.activities.woniu.WorkPlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The show home fragment with its practice and original pages (no screen of the program holds it:
 * here in a bare host, with its part of the shared layout shown).
 */
public class TabShowActivitTest extends AppTestCase {

    private FragmentActivity host;
    private TabShowActivit fragment;

    /**
     * The search runs over the fragment's child fragment manager, not the host's, because the
     * practice and original pages are children of the fragment.
     */
    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private void open() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        host = controller.get();
        fragment = new TabShowActivit();
        // commitNow attaches the fragment at once, so getView() can be used below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        controller.start();
        // The layout is the show tab's too, which keeps this fragment's tabs and pages hidden.
        fragment.getView().findViewById(R.id.layout_show_tabs).setVisibility(View.VISIBLE);
        controller.resume().visible();
    }

    @Test
    public void thePracticePageShowsTheTopAndRecommendedWorksAndPlaysOne() throws Exception {
        open();
        // The wait needs the practice page to exist and recommend2VideoId to be set; the values
        // checked next are 301 and its song name for the top work and 302 for the first
        // recommended work.
        waitFor(() -> page(ShowPracticeFragmengt.class) != null && page(ShowPracticeFragmengt.class).recommend2VideoId != 0);
        ShowPracticeFragmengt practice = page(ShowPracticeFragmengt.class);
        assertEquals(301, practice.top1VideoId);
        assertEquals("南山南", practice.top1SongName.getText().toString());
        assertEquals(302, practice.recommend1VideoId);
        // The second top photo plays work 302 as a practice with VideoType 1, and the top100 link
        // then passes practice as its top extra.
        practice.top2Photo.performClick();
        Intent next = nextStarted(host);
        assertEquals(WorkPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(302, next.getIntExtra("VideoId", 0));
        assertEquals(1, next.getIntExtra("VideoType", 0));
        host.findViewById(R.id.show_practice_tv_top100).performClick();
        assertEquals("practice", nextStarted(host).getStringExtra("top"));
    }

    @Test
    public void theOriginalTabShowsTheOriginalsAndTheSingButton() throws Exception {
        open();
        // Switching to the original tab makes originalImage visible; that image opens the filter
        // main screen, and the search image passes original as the search kind.
        host.findViewById(R.id.show_radio_original).performClick();
        assertEquals(View.VISIBLE, fragment.originalImage.getVisibility());
        waitFor(() -> page(ShowOriginalFragmengt.class) != null && page(ShowOriginalFragmengt.class).top2VideoId != 0
                && page(ShowOriginalFragmengt.class).recommend1VideoId != 0);
        ShowOriginalFragmengt original = page(ShowOriginalFragmengt.class);
        assertEquals(402, original.top1VideoId);
        original.recommend1Photo.performClick();
        assertEquals(2, nextStarted(host).getIntExtra("VideoType", 0));
        fragment.originalImage.performClick();
        assertEquals(FilterMainActivity.class.getName(), nextStarted(host).getComponent().getClassName());
        host.findViewById(R.id.show_img_search).performClick();
        assertEquals("original", nextStarted(host).getStringExtra("search"));
    }
}
