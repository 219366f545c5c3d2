/*
 * Tests of LookFeedBackActivity with the help desk unreachable, each starting a fresh screen. They
 * check the "正在加载..." dialog through loadingDialogs and the list's adapter. They also check the
 * footer's tips text and progress bar after an upward drag, and the screen that connect-us starts.
 * dragUp plays a finger as touch events dispatched straight to the list, then lets pending work
 * run.
 */
package com.valvavia.kf5sdk;

import static com.valvavia.kf5sdk.FeedBackActivityTest.idle;
import static com.valvavia.kf5sdk.Kf5Screen.loadingDialogs;
import static com.valvavia.kf5sdk.Kf5Screen.startedScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gallaren.AppTestCase;
import com.gallaren.R;

import org.junit.Test;

/**
 * The user's tickets: the list the help desk (not reachable here) fails to give, its end, and the
 * way to a new ticket.
 */
public class LookFeedBackActivityTest extends AppTestCase {

    @Test
    public void theTicketsAreAskedForAndTheLoadingEndsWhenTheHelpDeskFails() {
        LookFeedBackActivity screen = start(LookFeedBackActivity.class);
        assertEquals(1, loadingDialogs("正在加载...").size());
        assertFalse(loadingDialogs("正在加载...").get(0).isShowing());
        // The list has a header or footer added, so its adapter is a HeaderViewListAdapter; the
        // wrapped adapter that holds the tickets is empty.
        assertEquals(0, ((HeaderViewListAdapter) list(screen).getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void scrollingToTheEndWithNoMorePagesSaysThereIsNoMore() {
        LookFeedBackActivity screen = start(LookFeedBackActivity.class);
        View footer = screen.findViewById(R.id.footer_tips);
        // The drag starts at the footer's vertical middle in list coordinates: the footer's top in
        // its parent, plus half its height, plus the parent's top.
        dragUp(list(screen), footer.getTop() + footer.getHeight() / 2f + ((View) footer.getParent()).getTop());
        assertEquals("没有更多数据了", ((TextView) screen.findViewById(R.id.footer_tips)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.footer_progressBar).getVisibility());
        // There is still only one loading dialog, so reaching the end did not open a new one.
        assertEquals(1, loadingDialogs("正在加载...").size());
    }

    @Test
    public void connectUsOpensANewTicketAndBackCloses() {
        LookFeedBackActivity screen = start(LookFeedBackActivity.class);
        screen.findViewById(R.id.look_feed_back_connect_us).performClick();
        assertEquals(FeedBackActivity.class.getName(), startedScreen(screen));
        screen.findViewById(R.id.return_img).performClick();
        assertTrue(screen.isFinishing());
    }

    private static ListView list(LookFeedBackActivity screen) {
        return (ListView) screen.findViewById(R.id.look_feed_back_listview);
    }

    /** a finger drawn up over the list from a height on it */
    private static void dragUp(View view, float y0) {
        // All events share one down time t, and the gesture lasts 200 ms.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The finger ends a third of the view's height above where it started: on a 600 px list,
        // starting at y0 500 ends at 300.
        float y1 = y0 - view.getHeight() / 3f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 16 ms apart, each a further tenth of the way; in that example 480, 460,
            // up to 300.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y1, 0));
        // Lets the work the gesture queued run before the footer is read.
        idle();
    }
}
