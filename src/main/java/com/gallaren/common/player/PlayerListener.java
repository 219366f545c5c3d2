/*
 * Receives the once-a-second progress updates and the prepared, buffering and completion events
 * that AudioPlayer forwards.
 */
package com.gallaren.common.player;

import android.media.MediaPlayer;

public interface PlayerListener {
    void onProgressUpdate(int duration, int currentPosition);

    void onPrepared(MediaPlayer mp);

    void onBufferingUpdate(MediaPlayer mp, int percent);

    void onCompletion(MediaPlayer mp);
}
