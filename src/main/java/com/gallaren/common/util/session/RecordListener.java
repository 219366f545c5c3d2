package com.gallaren.common.util.session;

/**
 * Told by VideoMixer when one of its jobs ends. A listener overrides the callbacks of the jobs
 * it starts; the others do nothing.
 */
public interface RecordListener {

    /** convertVideo wrote the video-only file. */
    default void onExtractVideoFinish(String videoPath) {
    }

    /** extractAudio wrote the AAC file. */
    default void onExtractAudioFinish(String audioPath) {
    }

    /** mergeFiles wrote the joined recording. */
    default void onAppendVideoFinish(String desVideo) {
    }

    /** clipVideo or clipAudio wrote the shortened recording. */
    default void onClipVideoFinish(String desVideo) {
    }

    default void onMixStarted(String message) {
    }

    default void onMixProgress(String message) {
    }

    default void onMixFailed(String message) {
    }

    default void onMixSucceeded(String message) {
    }

    /** mix wrote the video with the new sound track. */
    default void onMixFinished(String outfilename) {
    }

    /** mix wrote the video with the new sound track (same moment as onMixFinished). */
    default void onMixFinish(String mixedAudioPath) {
    }
}
