/*
 * Tests open WebviewActivity with an address, a title and a source in the intent. They then drive
 * its WebViewClient by hand, calling onPageFinished and shouldOverrideUrlLoading as the web view
 * would.
 */
package com.gallaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.util.Keys;

import org.junit.Test;

/**
 * The web page screen: it loads the address it is given, shows the page title once the page is in,
 * keeps web links in place and hands other links to the system.
 */
public class WebviewActivityTest extends ShellTestCase {

    private WebviewActivity open(String url, String title) {
        Intent intent = new Intent();
        intent.putExtra(Keys.IntentKeys.keyUrl, url);
        intent.putExtra(Keys.IntentKeys.webviewTitle, title);
        // Every test sends the same source, Banner.
        intent.putExtra(Keys.IntentKeys.webviewSource, "Banner");
        return start(WebviewActivity.class, intent);
    }

    @Test
    public void loadsTheAddressAndShowsTheTitleWhenThePageIsIn() {
        WebviewActivity screen = open("https://api.students.example/activity/2.html", "新学期活动");
        WebView web = (WebView) screen.findViewById(R.id.web_view);
        TextView title = (TextView) screen.findViewById(R.id.titleText);

        assertEquals("https://api.students.example/activity/2.html", shadowOf(web).getLastLoadedUrl());
        // Until the page finishes, the title shows the loading string from resources, not the
        // title that was given.
        assertEquals(screen.getString(R.string.loading), title.getText().toString());

        shadowOf(web).getWebViewClient().onPageFinished(web, "https://api.students.example/activity/2.html");

        assertEquals("新学期活动", title.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.gif_layout).getVisibility());
        // The left top-bar button closes the screen.
        screen.findViewById(R.id.leftButton).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPageOpenedWithoutTitleHidesTheTopBar() {
        // the sign-up screen's terms link gives no title
        WebviewActivity screen = open("http://www.appvendor.example/terms", null);
        WebView web = (WebView) screen.findViewById(R.id.web_view);

        shadowOf(web).getWebViewClient().onPageFinished(web, "http://www.appvendor.example/terms");

        // With a null title the whole top bar is gone once the page finishes, rather than showing
        // an empty title.
        assertEquals(View.GONE, screen.findViewById(R.id.topbar_base).getVisibility());
    }

    @Test
    public void webLinksStayInPlaceAndOtherLinksGoToTheSystem() {
        WebviewActivity screen = open("https://api.students.example/activity/2.html", "活动");
        WebView web = (WebView) screen.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // An https link is loaded in the same web view, so the last loaded address moves to page
        // 3. The next started activity checked below is the tel one, so no activity started for
        // this link.
        client.shouldOverrideUrlLoading(web, "https://api.students.example/activity/3.html");
        assertEquals("https://api.students.example/activity/3.html", shadowOf(web).getLastLoadedUrl());

        // Other schemes go to the system as ACTION_VIEW with the link as data; the school screen
        // uses ACTION_DIAL for tel links instead.
        client.shouldOverrideUrlLoading(web, "tel:4001234567");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("tel:4001234567", next.getDataString());
    }
}
