/*
 * Checks WebBragGameActivity's page and its two JavaScript bridges. The activity registers itself
 * as braggame, and its AndroidstartRecord keeps loading javascript:AndroidsetDecibel( URLs into
 * the WebView until the activity pauses. The newband object's popShare shows the share popup, and
 * formatScore rounds the score to two decimals.
 */
package com.gallaren.ui.activities.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.gallaren.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.time.Duration;

/** The blowing game (WebBragGameActivity, from the show tab). */
public class WebBragGameActivityTest extends TrainingTestCase {

    @Test
    public void thePageMeasuresTheMicrophoneUntilItStopsOrTheScreenIsLeft() throws Exception {
        ActivityController<WebBragGameActivity> controller = Robolectric.buildActivity(WebBragGameActivity.class).setup();
        WebBragGameActivity screen = controller.get();
        assertEquals("吹牛小游戏", ((TextView) screen.findViewById(R.id.center_title)).getText().toString());
        assertEquals("http://brag-game.example/h5/cndzz/", shadowOf(screen.webView).getLastLoadedUrl());
        WebBragGameActivity game = (WebBragGameActivity) shadowOf(screen.webView).getJavascriptInterface("braggame");
        assertSame(screen, game);

        game.AndroidstartRecord();
        idle();
        // Each decibel reading is delivered by loading a javascript: URL, so the last loaded URL
        // shows whether measuring is still running.
        assertTrue(shadowOf(screen.webView).getLastLoadedUrl().startsWith("javascript:AndroidsetDecibel("));
        // Loading about:blank marks the WebView; a decibel URL replacing it within 100 ms of
        // simulated time proves readings are still being pushed.
        screen.webView.loadUrl("about:blank");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(String.valueOf(shadowOf(screen.webView).getLastLoadedUrl()).startsWith("javascript:AndroidsetDecibel("));

        // leaving the screen stops the measuring
        controller.pause();
        // After pause the same mark must survive 300 ms, showing that no reading was loaded over
        // it.
        screen.webView.loadUrl("about:blank");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("about:blank", shadowOf(screen.webView).getLastLoadedUrl());
    }

    @Test
    public void aScoreFromThePageIsOfferedForSharing() throws Exception {
        WebBragGameActivity screen = Robolectric.buildActivity(WebBragGameActivity.class).setup().get();
        Object share = shadowOf(screen.webView).getJavascriptInterface("newband");
        // The test has no compile-time type for the bridge, so popShare is looked up by name with
        // three String parameters and invoked reflectively. setAccessible allows the call even if
        // that class is not public.
        Method popShare = share.getClass().getMethod("popShare", String.class, String.class, String.class);
        popShare.setAccessible(true);
        popShare.invoke(share, "msg", "87.456", "90");
        idle();

        assertSame(screen.shareDialog, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertTrue(screen.shareDialog.isShowing());
        assertEquals("http://brag-game.example/h5/cndzz/", WebBragGameActivity.shareUrl);
        // 87.456 rounds up to 87.46 at two decimals.
        assertEquals("87.46", screen.formatScore("87.456"));
    }
}
