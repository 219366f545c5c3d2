package com.gallaren.common.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Drives one AudioRecorder from the main thread by message: 0 prepares it, 5 starts a take
 * (preparing again when a take already ended), 6 stops the take and saves it as WAV (the recorder's
 * callback then gets the path), 2 stops and discards it.
 */
public class RecordHelper extends Handler {
    public static final int MSG_PREPARE = 0;
    public static final int MSG_CANCEL = 2;
    public static final int MSG_START = 5;
    public static final int MSG_STOP = 6;

    private final AudioRecorder recorder;
    private boolean prepared = false;

    public RecordHelper(AudioRecorder recorder) {
        super(Looper.getMainLooper());
        this.recorder = recorder;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PREPARE:
                recorder.prepare();
                prepared = true;
                break;
            case MSG_START:
                if (!prepared) {
                    recorder.prepare();
                    prepared = true;
                }
                recorder.startRecording();
                break;
            case MSG_STOP:
                if (recorder.recording) {
                    recorder.stop();
                    prepared = false;
                    recorder.save();
                }
                break;
            case MSG_CANCEL:
                recorder.stop();
                prepared = false;
                recorder.clean();
                break;
        }
    }
}
