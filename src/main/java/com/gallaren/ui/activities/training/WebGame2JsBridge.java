/*
 * Called from the game page's JavaScript. isRecording tracks whether audioRecord has been started
 * by this bridge, while isSending is a separate switch that the page can also flip through
 * startSend and stopSend. Both flags live on WebGame2Activity and are shared with it.
 */
package com.gallaren.ui.activities.training;

import android.media.AudioRecord;
import android.webkit.JavascriptInterface;

/**
 * What the voice game page calls as "niuban": start and stop listening to the microphone, and
 * start and stop receiving its loudness.
 */
public class WebGame2JsBridge {

    private final WebGame2Activity activity;

    public WebGame2JsBridge(WebGame2Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void startRecord() {
        // Returns without action when a recording is already on, or when the recorder is missing
        // or did not initialize, so repeated calls never start a second capture thread.
        if (activity.isRecording || activity.audioRecord == null
                || activity.audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            return;
        }
        activity.audioRecord.startRecording();
        activity.isRecording = true;
        // Sending is switched on together with recording, so the page needs no separate startSend
        // call.
        activity.isSending = true;
        activity.startCaptureThread();
    }

    @JavascriptInterface
    public void stopRecord() {
        // Sending is turned off even when nothing is recording.
        activity.isSending = false;
        if (!activity.isRecording) {
            return;
        }
        activity.isRecording = false;
        activity.audioRecord.stop();
    }

    @JavascriptInterface
    public void startSend() {
        activity.isSending = true;
    }

    @JavascriptInterface
    public void stopSend() {
        activity.isSending = false;
    }
}
