/*
 * Checks WebGameActivity, which loads its game page with JavaScript enabled and registers itself
 * as niuban. A result message from the page shows the gameController popup, and the page's exit
 * call hides it and finishes the activity. The back button finishes the screen when the page has
 * no history.
 */
package com.gallaren.ui.activities.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.gallaren.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The h5 game of the song list's "趣味测试" button (WebGameActivity). */
public class WebGameActivityTest extends TrainingTestCase {

    @Test
    public void opensTheGamePageWhoseResultBringsUpSharingAndWhoseExitClosesTheScreen() {
        WebGameActivity screen = Robolectric.buildActivity(WebGameActivity.class).setup().get();
        assertEquals("http://203.0.113.10:9651/", shadowOf(screen.webView).getLastLoadedUrl());
        assertTrue(screen.webView.getSettings().getJavaScriptEnabled());
        WebGameActivity page = (WebGameActivity) shadowOf(screen.webView).getJavascriptInterface("niuban");
        assertSame(screen, page);

        // The score arrives as a JSON string; idle() runs any posted work before the latest popup
        // is fetched from the application.
        page.handleJsMessage("{\"score\":90}");
        idle();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertSame(screen.gameController, share);
        assertTrue(share.isShowing());

        // Exit must both dismiss the popup and finish the screen; checking only isFinishing would
        // miss a popup left showing.
        page.handleJsCall();
        idle();
        assertFalse(share.isShowing());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theBackButtonClosesTheScreenWhenThePageHasNoHistory() {
        WebGameActivity screen = Robolectric.buildActivity(WebGameActivity.class).setup().get();
        // A freshly loaded page has nothing to go back to, so this click must finish the activity
        // instead of navigating the WebView.
        screen.findViewById(R.id.tr_game_tv_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
