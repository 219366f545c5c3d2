/*
 * Tests start SchoolActivity and read the address its web view last loaded, reached through the
 * pull-to-refresh wrapper by web. Some tests call the web view client's callbacks directly.
 */
package com.gallaren.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.gallaren.R;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The school screen: its fragment shows the school's web page, signed in with the user's account
 * and token when logged in; phone links dial.
 */
public class SchoolActivityTest extends ShellTestCase {

    private static WebView web(SchoolActivity screen) {
        return ((PullToRefreshWebView) screen.findViewById(R.id.pull_refresh_webview)).getRefreshableView();
    }

    @Test
    public void loggedOutShowsTheSchoolHomePage() {
        SchoolActivity screen = start(SchoolActivity.class, new Intent());

        assertEquals("晨曦艺校", ((TextView) screen.findViewById(R.id.titleText)).getText().toString());
        assertEquals("https://school.example/", shadowOf(web(screen)).getLastLoadedUrl());
    }

    @Test
    public void loggedInSignsThePageWithAccountAndToken() {
        login(1);
        SchoolActivity screen = start(SchoolActivity.class, new Intent());

        // Mobile and token come from user 1's a_users record as login stores them; there is no
        // slash before the query, unlike the logged-out address.
        assertEquals("https://school.example?mobile=13800000001&token=a-token-1", shadowOf(web(screen)).getLastLoadedUrl());
    }

    @Test
    public void loggingInWhileAwaySignsThePageOnReturn() {
        // buildActivity without an intent, then setup, brings the screen to resumed. Pausing and
        // stopping before login, then restarting, shows that the address is rebuilt on return, not
        // only at creation.
        ActivityController<SchoolActivity> c = Robolectric.buildActivity(SchoolActivity.class).setup();
        c.pause().stop();
        login(1);
        c.restart().start().resume();

        assertEquals("https://school.example?mobile=13800000001&token=a-token-1", shadowOf(web(c.get())).getLastLoadedUrl());
    }

    @Test
    public void phoneLinksDialAndThePageShowsWhenLoaded() {
        SchoolActivity screen = start(SchoolActivity.class, new Intent());
        WebView web = web(screen);

        // A web link whose text holds tel: turns into a dial request whose data is only the part
        // from tel: on.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://school.example/contact?tel:4001234567");
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());

        shadowOf(web).getWebViewClient().onPageFinished(web, "https://school.example/");
        // Once the page has finished, the loading layout is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.gif_layout).getVisibility());
    }
}
