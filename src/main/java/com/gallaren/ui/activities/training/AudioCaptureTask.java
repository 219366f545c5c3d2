package com.gallaren.ui.activities.training;

/**
 * Reads the microphone while the game listens. Each read's loudness (0 to 1, root mean square of
 * the samples) goes into the activity's last ten readings, and while the page wants them their
 * average is handed to the page, one at a time.
 */
public class AudioCaptureTask implements Runnable {

    private final WebGame2Activity activity;

    public AudioCaptureTask(WebGame2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int next = 0;
        while (activity.isRecording) {
            int read = activity.audioRecord.read(activity.audioBuffer, 0, activity.audioBuffer.length);
            if (read <= 0) {
                continue;
            }
            double sum = 0;
            for (int i = 0; i < read; i++) {
                sum += (double) activity.audioBuffer[i] * activity.audioBuffer[i];
            }
            activity.samples[next] = (float) (Math.sqrt(sum / read) / Short.MAX_VALUE);
            next = (next + 1) % activity.samples.length;
            if (activity.isSending && !activity.isBusy) {
                float total = 0;
                for (float s : activity.samples) {
                    total += s;
                }
                final float level = total / activity.samples.length;
                activity.isBusy = true;
                activity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isFinishing()) {
                            activity.webView.loadUrl("javascript:onVoiceLevel(" + level + ")");
                        }
                        activity.isBusy = false;
                    }
                });
            }
        }
    }
}
