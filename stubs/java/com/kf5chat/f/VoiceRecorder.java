/*
 * Stand-in for the KF5 customer-service SDK's voice recorder (not served by any registry): records
 * the microphone into an AMR file and, while recording, sends the given handler the loudness as
 * message 0 to 13 ten times a second.
 */
package com.kf5chat.f;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder {

    /** What stop answers when nothing was being recorded, e.g. the microphone was refused. */
    public static final float NOT_RECORDING = -100;

    private static final int LEVELS = 14;

    private final Handler handler;
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    private final Runnable levelTask = new Runnable() {
        @Override
        public void run() {
            if (recorder != null) {
                handler.sendEmptyMessage(Math.min(LEVELS - 1, recorder.getMaxAmplitude() * LEVELS / 32768));
                handler.postDelayed(this, 100);
            }
        }
    };

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    public void start() throws IOException {
        File dir = new File(FilePath.VOICE_PATH);
        dir.mkdirs();
        file = new File(dir, System.currentTimeMillis() + ".amr");
        MediaRecorder mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(file.getAbsolutePath());
        mediaRecorder.prepare();
        mediaRecorder.start();
        recorder = mediaRecorder;
        startTime = SystemClock.elapsedRealtime();
        handler.post(levelTask);
    }

    /** Stops and throws the recording away. */
    public void cancel() {
        release();
        if (file != null) {
            file.delete();
        }
    }

    /** Stops and answers the recording's length in seconds, or NOT_RECORDING. */
    public float stop() {
        if (recorder == null) {
            return NOT_RECORDING;
        }
        release();
        return (SystemClock.elapsedRealtime() - startTime) / 1000f;
    }

    public String getFilePath() {
        return file.getAbsolutePath();
    }

    private void release() {
        handler.removeCallbacks(levelTask);
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
    }
}
