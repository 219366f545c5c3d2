/*
 * Tests of LinkUrlActivity, opened each time on PAGE. Each takes the screen's WebView and calls
 * the chrome client, web client or download listener that the screen set on it, as Robolectric's
 * WebView shadow keeps them. It then checks the URL last loaded, whether the "请稍后..." dialog is
 * showing, which activity was started and whether the screen is finishing. Only the first dialog
 * shown with that message is checked, so the screen is expected to reuse one dialog for each load.
 */
package com.valvavia.kf5sdk;

import static com.valvavia.kf5sdk.FeedBackActivityTest.idle;
import static com.valvavia.kf5sdk.Kf5Screen.loadingDialogs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.gallaren.AppTestCase;
import com.gallaren.R;

import org.junit.Test;

/**
 * A link of the help desk opened in the app: the page loads in the screen's WebView behind a wait
 * dialog (the WebView engine does not run here: its page events are played to the screen's
 * clients), links inside it stay in the screen, downloads go to the browser.
 */
public class LinkUrlActivityTest extends AppTestCase {

    /**
     * Compared as is with the URL the WebView last loaded, so the screen must pass the extra on
     * unchanged.
     */
    private static final String PAGE = "http://203.0.113.10:6687/res/help/record.html";

    private static LinkUrlActivity open() {
        // The screen takes its page from the "url" extra.
        return start(LinkUrlActivity.class, new Intent().putExtra("url", PAGE));
    }

    private static WebView webview(LinkUrlActivity screen) {
        return (WebView) screen.findViewById(R.id.webview);
    }

    @Test
    public void theLinkLoadsBehindAWaitThatEndsWithThePage() {
        LinkUrlActivity screen = open();
        WebView web = webview(screen);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertTrue(loadingDialogs("请稍后...").get(0).isShowing());
        // At 60 % the wait stays; only a progress of 100 closes it.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        assertTrue(loadingDialogs("请稍后...").get(0).isShowing());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(loadingDialogs("请稍后...").get(0).isShowing());
    }

    @Test
    public void aPageThatFailsEndsTheWait() {
        LinkUrlActivity screen = open();
        WebView web = webview(screen);
        // Error code -2 with its description: a failed page closes the wait even though progress
        // never reached 100.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", PAGE);
        assertFalse(loadingDialogs("请稍后...").get(0).isShowing());
    }

    @Test
    public void aLinkInThePageOpensInTheSameScreen() {
        LinkUrlActivity screen = open();
        WebView web = webview(screen);
        // The first page is finished first, so the wait is closed before the link inside it is
        // followed.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        String next = "http://203.0.113.10:6687/res/help/play.html";
        // A true result means the screen took the link itself and loaded it into the same WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next));
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
        // The same first wait dialog is shown again for the new page.
        assertTrue(loadingDialogs("请稍后...").get(0).isShowing());
        idle();
        // This time the wait closes once idle() has run, with no progress event played.
        assertFalse(loadingDialogs("请稍后...").get(0).isShowing());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aDownloadIsHandedToTheBrowser() {
        LinkUrlActivity screen = open();
        String file = "http://203.0.113.10:6687/res/help/manual.pdf";
        // Only the URL and mime type carry meaning here; the user agent and content disposition
        // are empty and the length is 1024.
        shadowOf(webview(screen)).getDownloadListener().onDownloadStart(file, "", "", "application/pdf", 1024);
        Intent browser = shadowOf(screen).getNextStartedActivity();
        // The download leaves the app as an ACTION_VIEW intent that carries the file's URL as its
        // data.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(file), browser.getData());
    }

    @Test
    public void backGoesBackInThePageHistoryThenClosesTheScreen() {
        LinkUrlActivity screen = open();
        WebView web = webview(screen);
        // Two history entries give one step to go back.
        shadowOf(web).pushEntryToHistory(PAGE);
        shadowOf(web).pushEntryToHistory("http://203.0.113.10:6687/res/help/play.html");
        // With a step behind it, back goes back in the page instead of closing the screen.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theBackButtonClosesTheScreen() {
        LinkUrlActivity screen = open();
        screen.findViewById(R.id.return_img).performClick();
        assertTrue(screen.isFinishing());
    }
}
