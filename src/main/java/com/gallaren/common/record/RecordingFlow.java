package com.gallaren.common.record;

import android.media.MediaRecorder;

import com.gallaren.common.util.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone (sound-only mode) into an MP4 file with an AAC track, one file per
 * take. stopRecording keeps the caller's action, which the callback reads back through
 * getStopAction once the recording has ended.
 */
public class RecordingFlow extends RecordStateListener {

    private MediaRecorder recorder;
    private int stopAction = -1;

    public void startRecording(String path) {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioEncodingBitRate(128000);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            notifyRecordStart();
        } catch (IOException | RuntimeException e) {
            Logger.error("start recording failed: " + e);
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Ends the take and reports it; the action says what the screen does with the takes next.
     */
    public void stopRecording(int action) {
        stopAction = action;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stop right after start has no data to write
                Logger.error("stop recording failed: " + e);
            }
            recorder.release();
            recorder = null;
        }
        notifyRecordEnd();
    }

    public int getStopAction() {
        return stopAction;
    }
}
