/*
 * Tests the forum tab hosted in FragmentHost. The web view loads the forum index with the
 * logged-in user's token, a link caught by its web view client starts BBSPublishActivity with the
 * link instead of loading it, and the home tab's see-all reloads the index with tab=1.
 */
package com.gallaren.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.gallaren.R;
import com.gallaren.activity.ShellTestCase;
import com.gallaren.activity.bbs.BBSPublishActivity;
import com.gallaren.common.util.Keys;

import org.junit.Test;

/**
 * The forum tab: the forum's web index, signed with the user's token; its links open in the topic
 * screen, and the home tab's "see all topics" switches it to the hot tab.
 */
public class BbsFragmentTest extends ShellTestCase {

    private static WebView web(FragmentHost host) {
        return (WebView) host.findViewById(R.id.discuss_webview);
    }

    @Test
    public void showsTheForumIndexSignedWithTheToken() {
        login(1);
        FragmentHost host = FragmentHost.show(new BbsFragment());

        // User 1's token is appended as a query parameter.
        assertEquals("https://forum.example/newband_bbs_index.html?token=a-token-1", shadowOf(web(host)).getLastLoadedUrl());
    }

    @Test
    public void aLinkOpensInTheTopicScreen() {
        FragmentHost host = FragmentHost.show(new BbsFragment());
        WebView web = web(host);

        // The client's shouldOverrideUrlLoading is called directly, as the web view would call it
        // for a tapped link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://forum.example/forum_bbs_detail.html?sendid=1");

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(BBSPublishActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://forum.example/forum_bbs_detail.html?sendid=1", next.getStringExtra(Keys.IntentKeys.keyString));
        // Without a login the index has no token, and the intercepted link does not replace the
        // loaded page.
        assertEquals("https://forum.example/newband_bbs_index.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theHomeTabsSeeAllTopicsShowsTheHotTab() throws Exception {
        FragmentHost host = FragmentHost.show(new BbsFragment());
        // commitNow adds HomeFragment synchronously, so its see-all view exists before the click.
        host.getSupportFragmentManager().beginTransaction().add(FragmentHost.CONTAINER, new HomeFragment()).commitNow();

        host.findViewById(R.id.topic_see_all).performClick();

        assertEquals("https://forum.example/newband_bbs_index.html?tab=1", shadowOf(web(host)).getLastLoadedUrl());
    }
}
