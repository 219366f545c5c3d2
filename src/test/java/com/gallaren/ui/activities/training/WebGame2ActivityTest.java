/*
 * Checks that WebGame2Activity loads its game page and exposes a WebGame2JsBridge as niuban. The
 * page's startRecord sets isRecording, starts a real AudioRecord and pushes
 * javascript:onVoiceLevel( calls into the WebView. stopRecord clears both flags and stops the
 * recorder, and the back button finishes the screen.
 */
package com.gallaren.ui.activities.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioRecord;

import com.gallaren.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The voice game (WebGame2Activity, from the show tab). */
public class WebGame2ActivityTest extends TrainingTestCase {

    @Test
    public void thePageListensToTheMicrophoneThroughItsBridgeAndGetsTheLoudness() throws Exception {
        WebGame2Activity screen = Robolectric.buildActivity(WebGame2Activity.class).setup().get();
        assertEquals("http://203.0.113.10:9652/", shadowOf(screen.webView).getLastLoadedUrl());
        WebGame2JsBridge page = (WebGame2JsBridge) shadowOf(screen.webView).getJavascriptInterface("niuban");

        page.startRecord();
        assertTrue(screen.isRecording);
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, screen.audioRecord.getRecordingState());
        // The loudness reaches the page asynchronously, so the test waits for the first
        // onVoiceLevel URL instead of reading it at once.
        waitFor(() -> String.valueOf(shadowOf(screen.webView).getLastLoadedUrl()).startsWith("javascript:onVoiceLevel("));

        page.stopRecord();
        assertFalse(screen.isRecording);
        assertFalse(screen.isSending);
        // Checking the AudioRecord's state as well as the flags shows the microphone itself was
        // released, not just marked idle.
        assertEquals(AudioRecord.RECORDSTATE_STOPPED, screen.audioRecord.getRecordingState());

        screen.findViewById(R.id.tr_game2_itv_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
