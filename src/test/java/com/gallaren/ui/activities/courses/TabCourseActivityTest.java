/*
 * Checks the TabCourseActivity fragment by attaching it to a plain FragmentActivity and reading
 * its ad images, indicator dots and teaching cards once the stub server's data has arrived. The
 * second test taps each card in turn and checks which screen starts and, for two of the cards, the
 * "code" extra it carries.
 */
package com.gallaren.ui.activities.courses;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.gallaren.AppTestCase;
import com.gallaren.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The course home fragment (no screen of the program holds it: here in a bare host).
 */
public class TabCourseActivityTest extends AppTestCase {

    /**
     * Both are set by open; tests look up views and started intents through host and read loaded
     * state from fragment.
     */
    private FragmentActivity host;
    private TabCourseActivity fragment;

    /**
     * The host is only created before the fragment is added, and commitNow attaches it at once, so
     * the fragment's view exists when the controller then starts, resumes and shows the host. Only
     * after that does the wait require two ad URLs and a filled instrument name, the data the
     * tests read.
     */
    private void open() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        host = controller.get();
        fragment = new TabCourseActivity();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        controller.start().resume().visible();
        waitFor(() -> fragment.imageUrls.size() == 2 && fragment.instrumentName.getText().length() > 0);
    }

    @Test
    public void showsTheServersAdsAndTeachingCards() throws Exception {
        open();
        assertEquals("http://203.0.113.10:6687/res/images/ad-teach-1.png", fragment.imageUrls.get(0));
        // The indicator count matches the two ad URLs the open wait required.
        assertEquals(2, fragment.indicatorLayout.getChildCount());
        assertEquals("曲风", fragment.musicStyleName.getText().toString());
        assertEquals("吉他、贝斯、鼓、钢琴，按乐器学", fragment.instrumentDescription.getText().toString());
    }

    @Test
    public void theCardsOpenTheirScreens() throws Exception {
        open();
        host.findViewById(R.id.layout_course_instrument).performClick();
        Intent styles = nextStarted(host);
        assertEquals(TeachStyleActivity.class.getName(), styles.getComponent().getClassName());
        assertEquals("Instrument", styles.getStringExtra("code"));
        host.findViewById(R.id.iv_course_difficulty).performClick();
        Intent topic = nextStarted(host);
        assertEquals(TeachStyleDeActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("ImSinger", topic.getStringExtra("code"));
        host.findViewById(R.id.iv_course_starTeaching).performClick();
        assertEquals(StarTeachActivity.class.getName(), nextStarted(host).getComponent().getClassName());
        host.findViewById(R.id.layout_course_allsong).performClick();
        assertEquals(TeachSongActivity.class.getName(), nextStarted(host).getComponent().getClassName());
    }
}
