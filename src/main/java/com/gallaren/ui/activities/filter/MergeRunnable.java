package com.gallaren.ui.activities.filter;

import com.gallaren.media.audio.OpenslAudio;
import com.gallaren.ui.activities.filter.handler.PublishHandler;

/**
 * Mixes the recording with the accompaniment and effects into the output file, off the main
 * thread, and tells the screen's handler when it is done (the output path) or failed.
 */
class MergeRunnable implements Runnable {

    private final FilterPublishActivity activity;

    MergeRunnable(FilterPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.sendMessage(activity.handler.obtainMessage(PublishHandler.MERGE_PROGRESS, 0, 0));
        OpenslAudio.NbAudioError result = activity.audioMixer.DoMix(activity.outputPath);
        synchronized (activity) {
            activity.merging = false;
        }
        if (result == OpenslAudio.NbAudioError.NB_AUDIO_OK) {
            activity.handler.sendMessage(activity.handler.obtainMessage(PublishHandler.MERGE_DONE, activity.outputPath));
        } else {
            activity.handler.sendEmptyMessage(PublishHandler.MERGE_FAILED);
        }
    }
}
