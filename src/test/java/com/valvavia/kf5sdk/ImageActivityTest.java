/*
 * Starts the picture pager with three picture urls and an optional start index, and checks the
 * current page and the indicator, which reads page plus one over the count. swipeLeft drags a
 * finger from 90% to 10% of the pager's width so the pager settles one page further on. Without an
 * index the pager opens at page 0, and after the activity is recreated it returns to the page last
 * shown rather than the one in the intent.
 */
package com.valvavia.kf5sdk;

import static com.valvavia.kf5sdk.FeedBackActivityTest.idle;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.gallaren.AppTestCase;
import com.gallaren.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The picture pager of a ticket's or a chat's pictures: one page a picture, starting at the one
 * tapped, with an indicator of the page shown.
 */
public class ImageActivityTest extends AppTestCase {

    private static Intent pictures(int index) {
        // Three urls under image_urls; image_index picks the starting page.
        return new Intent().putExtra("image_index", index).putStringArrayListExtra("image_urls", new ArrayList<String>(
                Arrays.asList("http://203.0.113.10:6687/res/kf5/a.png", "http://203.0.113.10:6687/res/kf5/b.png",
                        "http://203.0.113.10:6687/res/kf5/c.png")));
    }

    @Test
    public void thePagerStartsAtTheTappedPictureAndItsIndicatorFollowsASwipe() {
        ImageActivity screen = Robolectric.buildActivity(ImageActivity.class, pictures(1)).setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
        TextView indicator = (TextView) screen.findViewById(R.id.indicator);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Start index 1 is shown as "2/3", since the indicator counts from one.
        assertEquals("2/3", indicator.getText().toString());
        swipeLeft(pager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/3", indicator.getText().toString());
    }

    @Test
    public void aPagerWithoutAStartShowsTheFirstPicture() {
        Intent intent = pictures(2);
        // Without image_index the pager opens at page 0, shown as "1/3".
        intent.removeExtra("image_index");
        ImageActivity screen = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        assertEquals(0, ((ViewPager) screen.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("1/3", ((TextView) screen.findViewById(R.id.indicator)).getText().toString());
    }

    @Test
    public void aRecreatedPagerReturnsToThePageShown() {
        ActivityController<ImageActivity> controller = Robolectric.buildActivity(ImageActivity.class, pictures(0)).setup();
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(2);
        controller.recreate();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/3", ((TextView) controller.get().findViewById(R.id.indicator)).getText().toString());
    }

    /** a finger flung from the right of the pager to its left */
    private static void swipeLeft(ViewPager pager) {
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // For a 400 px wide pager: DOWN at x 360, ten MOVEs of 32 px each, 10 ms apart, to x 40,
        // then UP at 110 ms; idling lets the settle scroll finish.
        float x0 = pager.getWidth() * 0.9f;
        float x1 = pager.getWidth() * 0.1f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y, 0));
        idle();
    }
}
