/*
 * Maps handler message codes onto AudioRecorder actions. The recorder is held through a
 * WeakReference, so queued messages do not keep it alive; once it has been collected, messages are
 * dropped.
 */
package com.gallaren.common.audio;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    protected final WeakReference<AudioRecorder> targetRef;

    public WeakHandler(AudioRecorder out) {
        this.targetRef = new WeakReference<AudioRecorder>(out);
    }

    @Override
    public void handleMessage(Message message) {
        AudioRecorder recorder = targetRef.get();

        if (recorder != null) {
            // 0 prepares, 1 starts recording, 2 stops and cleans, 5 prepares then starts, 6 stops
            // then saves. Any other code goes to the default Handler handling.
            switch (message.what) {
                case 0:
                    recorder.prepare();
                    break;
                case 1:
                    recorder.startRecording();
                    break;
                case 2:
                    recorder.stop();
                    recorder.clean();
                    break;
                case 5:
                    recorder.prepare();
                    recorder.startRecording();
                    break;
                case 6:
                    recorder.stop();
                    recorder.save();
                    break;
                default:
                    super.handleMessage(message);
                    break;
            }
        }
    }
}
