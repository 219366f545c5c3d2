package com.gallaren.common.listener;

import com.gallaren.model.bean.MusicInfo;

/**
 * Events of a sing-along: the song's files are ready, the countdown ended, the control panel's
 * pause / resume / more / setting buttons, and the karaoke player's seek, restart and end.
 *
 * The views report the events under the first group of names, which pass them on to the
 * recording screen's handler names; a handler the recording screen does not override passes the
 * event on to the preview screen's name for it. A screen overrides the handlers it needs; every
 * other one does nothing.
 */
public interface SingRecordListener {

    /* Events as the views and the karaoke player report them. */

    default void onMusicReady(MusicInfo musicInfo) {
        onMusicDownloaded(musicInfo);
    }

    default void onCountDownFinish() {
        onCountDownFinished();
    }

    default void onMore() {
        onShowOptions();
    }

    default void onSetting() {
        onDoNothing();
    }

    /** The playback reached the end of the song. */
    default void onPlaybackFinished() {
        onRecordFinished();
    }

    /** A seek back to the given position (ms); what was recorded after it is dropped. */
    default void onSeekTo(int position) {
        onBackRecordDeleted(position);
    }

    default void onSeekStart() {
    }

    default void onSeekEnd() {
    }

    /* Handlers of the recording screen (the pause button and restart report these directly). */

    default void onMusicDownloaded(MusicInfo musicInfo) {
        onMusicSelected(musicInfo);
    }

    default void onCountDownFinished() {
    }

    default void onRecordPaused() {
        pauseRecord();
    }

    default void onRecordResumed() {
        resumeRecord();
    }

    default void onShowOptions() {
        onRedoClick();
    }

    default void onDoNothing() {
        onEffectToggle();
    }

    default void onRecordFinished() {
    }

    default void onRecordAgain() {
    }

    default void onBackRecordDeleted(int position) {
    }

    /* Handlers of the preview screen. */

    default void onMusicSelected(MusicInfo musicInfo) {
    }

    default void pauseRecord() {
    }

    default void resumeRecord() {
    }

    default void onRedoClick() {
    }

    default void onEffectToggle() {
    }

    default void onRecordProgress(int current) {
    }

    default void onRecordStart() {
    }

    default void onRecordStop() {
    }

    default void onRecordCancel() {
    }
}
