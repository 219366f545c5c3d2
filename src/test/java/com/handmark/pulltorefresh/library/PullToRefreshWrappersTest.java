/*
 * Checks the two pull-to-refresh wrappers. Each is built from an attribute set with ptrMode
 * "both", set as an activity's content at 400 by 600 pixels, and laid out by idling the main
 * looper before any assertion. The list and grid tests reach the wrapped view through
 * getRefreshableView, check its id, and watch an empty view turn visible on an empty adapter and
 * gone on a filled one. The fling test sends raw touch events into the list and records the
 * wrapper's own scroll offsets, to see the header pulled past the top and then returned.
 */
package com.handmark.pulltorefresh.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gallaren.AppTestCase;
import com.gallaren.R;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The two pull-to-refresh wrappers the app ships: around the song lists' slide-expandable list and
 * around the teaching videos' sticky-header grid, as the screens' layouts declare them.
 */
public class PullToRefreshWrappersTest extends AppTestCase {

    /**
     * Activity built at the start of each test; shown calls setContentView on it, so every test
     * must assign it before calling shown.
     */
    private Activity host;

    private AttributeSet bothEnds() {
        // Turns on pulling from both ends; the wrapper constructors read this attribute when the
        // set is passed to them.
        return Robolectric.buildAttributeSet().setStyleAttribute("").addAttribute(R.attr.ptrMode, "both").build();
    }

    private <T extends View> T shown(T wrapper) {
        // The fixed 400 by 600 size gives the list a nonzero width, which the fling test halves to
        // place its touches; idling afterwards runs the posted layout passes.
        host.setContentView(wrapper, new FrameLayout.LayoutParams(400, 600));
        shadowOf(Looper.getMainLooper()).idle();
        return wrapper;
    }

    /**
     * Builds an adapter of count numbered rows; a count of 0 gives the empty adapter the tests use
     * to make the empty view appear.
     */
    private static ArrayAdapter<String> rows(Activity host, int count) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            names.add("歌曲 " + i);
        }
        return new ArrayAdapter<String>(host, android.R.layout.simple_list_item_1, names);
    }

    @Test
    public void theSongListIsTheStandardListAndShowsItsEmptyViewInTheWrapper() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshActionSlideExpandableListView wrapper = shown(new PullToRefreshActionSlideExpandableListView(host, bothEnds()));
        ActionSlideExpandableListView list = wrapper.getRefreshableView();
        assertEquals(android.R.id.list, list.getId());
        TextView empty = new TextView(host);
        empty.setText("没有下载的伴奏");
        // the screens give the empty view to the list, as to any list
        list.setEmptyView(empty);
        // The assertion requires the empty view to end up in the same parent as the list, which is
        // how it shows inside the wrapper and not outside it.
        assertSame(list.getParent(), empty.getParent());
        assertSame(empty, list.getEmptyView());
        wrapper.setAdapter(rows(host, 0));
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Three rows hide the empty view again, while the list itself stays visible.
        wrapper.setAdapter(rows(host, 3));
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void theTeachingGridIsTheAppsGridAndShowsItsEmptyViewInTheWrapper() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshStickyGridHeadersGridView wrapper = shown(new PullToRefreshStickyGridHeadersGridView(host, bothEnds()));
        StickyGridHeadersGridView grid = wrapper.getRefreshableView();
        assertEquals(R.id.gridview, grid.getId());
        TextView empty = new TextView(host);
        grid.setEmptyView(empty);
        assertSame(grid.getParent(), empty.getParent());
        // Here the adapter goes straight onto the grid instead of through the wrapper, and the
        // empty view still reacts.
        grid.setAdapter(rows(host, 0));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void aFlingThatRunsIntoTheTopLetsTheHeaderPeekOutAndSpringBack() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshActionSlideExpandableListView wrapper = shown(new PullToRefreshActionSlideExpandableListView(host, bothEnds()));
        ActionSlideExpandableListView list = wrapper.getRefreshableView();
        wrapper.setAdapter(rows(host, 40));
        // Starting at row 6 leaves distance to travel, so the flick scrolls back to row 0 and then
        // overshoots the top.
        list.setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        final List<Integer> scrolls = new ArrayList<Integer>();
        // Records every scrollY the wrapper reports; the wrapper's own scroll moves the header, so
        // a negative value means the header was drawn above the list.
        wrapper.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                scrolls.add(scrollY);
            }
        });
        // a quick flick down: the list flings back to its top and past it
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // Trace: DOWN at y 100, then five MOVEs 40 px apart at 5 ms steps up to y 300, then UP at
        // 30 ms; 200 px in 30 ms gives a fast downward fling.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 5, MotionEvent.ACTION_MOVE, x, 100 + i * 40, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, 300, 0));
        // One second of looper time lets both the fling and the header's spring-back animation run
        // to the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, list.getFirstVisiblePosition());
        assertTrue("the header peeked out: " + scrolls, Collections.min(scrolls) < 0);
        // After the bounce the wrapper's scroll is back at 0 and no refresh has started, because
        // the header only peeked out and was never pulled and released.
        assertEquals(0, wrapper.getScrollY());
        assertFalse(wrapper.isRefreshing());
    }
}
